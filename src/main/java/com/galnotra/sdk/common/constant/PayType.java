package com.galnotra.sdk.common.constant;

/**
 * <ul>
 * <li>Depict: 支付类型，StrategyFactory 按它注册支付策略</li>
 * </ul>
 */
public enum PayType {
    TYPE_GOOGLE,
    TYPE_ALI,
    TYPE_WECHAT,
    TYPE_UNION
}
