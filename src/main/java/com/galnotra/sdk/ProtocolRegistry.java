/*
 * Creates protocol handlers by numeric id for DatabaseManagerBase through createInstance.
 * createHandler maps each id from 0 to 6 to one handler class; any other id, including
 * HANDLER_RESERVED, gets null.
 */
package com.galnotra.sdk;

/**
 * Maps handler ids to handlers, each created once.
 */
public final class ProtocolRegistry extends DatabaseManagerBase {

    @Override
    protected final Object createInstance(int id) {
        return createHandler(id);
    }

    /**
     * Builds a new object on every call; createInstance only forwards the id here.
     */
    private static BaseProtoHandler createHandler(int id) {
        BaseProtoHandler handler = null;
        switch (id) {
            case HANDLER_LOGIN_MODEL:
                handler = new LoginModel();
                break;
            case HANDLER_ACCOUNT_LOGIN_MODEL:
                handler = new AccountLoginModel();
                break;
            case HANDLER_LOGIN:
                handler = new LoginHandler();
                break;
            case HANDLER_ASSOCIATE_MODEL:
                handler = new AssociateModel();
                break;
            case HANDLER_DEVICE_INFO_MODEL:
                handler = new DeviceInfoModel();
                break;
            case HANDLER_ASSOCIATE:
                handler = new AssociateHandler();
                break;
            case HANDLER_ASSOCIATE_CODE_MODEL:
                handler = new AssociateCodeModel();
                break;

        }
        return handler;
    }

    /**
     * These values are the switch cases in createHandler, so changing one changes which handler
     * that id returns.
     */
    public static final int HANDLER_LOGIN_MODEL = 0;
    public static final int HANDLER_ACCOUNT_LOGIN_MODEL = 1;
    public static final int HANDLER_LOGIN = 2;
    public static final int HANDLER_ASSOCIATE_MODEL = 3;
    public static final int HANDLER_DEVICE_INFO_MODEL = 4;
    public static final int HANDLER_ASSOCIATE = 5;
    public static final int HANDLER_ASSOCIATE_CODE_MODEL = 6;
    public static final int HANDLER_RESERVED = 7;

}
