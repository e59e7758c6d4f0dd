package com.galnotra.sdk.base.report.appsflyer;

/**
 *  自定义的R
 */
public final class R {
	public static final class attr {
		public static final int linearlayout_divider_height=0x7f010001;
		public static final int linearlayout_divider_width=0x7f010000;
		public static final int radiogroup_divider_height=0x7f010003;
		public static final int radiogroup_divider_width=0x7f010002;
	}
	public static final class bool {
		public static final int lilith_sdk_is_debug=0x7f080000;
		public static final int lilith_sdk_is_foreign=0x7f080001;
		public static final int lilith_sdk_show_lilith=0x7f080002;
		public static final int lilith_sdk_switcher_login_auto=0x7f08000b;
		public static final int lilith_sdk_switcher_login_fb=0x7f080006;
		public static final int lilith_sdk_switcher_login_google=0x7f080007;
		public static final int lilith_sdk_switcher_login_google_plus=0x7f080008;
		public static final int lilith_sdk_switcher_login_lilith=0x7f080004;
		public static final int lilith_sdk_switcher_login_mobile=0x7f080005;
		public static final int lilith_sdk_switcher_login_qq=0x7f08000a;
		public static final int lilith_sdk_switcher_login_quick=0x7f080003;
		public static final int lilith_sdk_switcher_login_wechat=0x7f080009;
		public static final int lilith_sdk_switcher_pay_ali=0x7f08000c;
		public static final int lilith_sdk_switcher_pay_google=0x7f08000f;
		public static final int lilith_sdk_switcher_pay_union=0x7f08000e;
		public static final int lilith_sdk_switcher_pay_wechat=0x7f08000d;
	}
	public static final class color {
		public static final int lilith_sdk_common_browser_title_bar=0x7f070000;
	}
	public static final class drawable {
		public static final int back_button_bg_pressed=0x7f0200e5;
		public static final int lilith_sdk_browser_back_button_bg_selector=0x7f0200d1;
		public static final int lilith_sdk_browser_icon_back=0x7f0200d2;
		public static final int lilith_sdk_common_btn_back=0x7f0200d3;
		public static final int lilith_sdk_common_btn_close=0x7f0200d4;
		public static final int transparent=0x7f0200e4;
	}
	public static final class id {
		public static final int btn_retry=0x7f0d0122;
		public static final int ib_back=0x7f0d011b;
		public static final int layout_error=0x7f0d0120;
		public static final int layout_header=0x7f0d011a;
		public static final int layout_swipe_to_refresh=0x7f0d011e;
		public static final int tv_error_msg=0x7f0d0121;
		public static final int tv_title=0x7f0d011d;
		public static final int view_browser_view=0x7f0d011f;
		public static final int view_left_divider=0x7f0d011c;
		public static final int view_loading_progress=0x7f0d0123;
	}
	public static final class integer {
		public static final int lilith_sdk_version_code=0x7f0b0000;
	}
	public static final class layout {
		public static final int lilith_sdk_browser=0x7f03005b;
	}
	public static final class string {
		public static final int lilith_sdk_adjust_app_token=0x7f09000b;
		public static final int lilith_sdk_app_id=0x7f090000;
		public static final int lilith_sdk_apps_flyer_token=0x7f09000c;
		public static final int lilith_sdk_facebook_app_id=0x7f090006;
		public static final int lilith_sdk_facebook_app_invite_url=0x7f090007;
		public static final int lilith_sdk_google_server_client_id=0x7f090008;
		public static final int lilith_sdk_helpshift_api_key=0x7f090001;
		public static final int lilith_sdk_helpshift_app_id=0x7f090003;
		public static final int lilith_sdk_helpshift_domain=0x7f090002;
		public static final int lilith_sdk_mat_ad_id=0x7f090009;
		public static final int lilith_sdk_mat_conversation_key=0x7f09000a;
		public static final int lilith_sdk_qq_app_id=0x7f090005;
		public static final int lilith_sdk_wechat_app_id=0x7f090004;
	}
	public static final class style {
		public static final int Lilith_SDK_Common_Activity_Style=0x7f0a0003;
		public static final int Lilith_SDK_Dialog_Activity_Style=0x7f0a0000;
		public static final int Lilith_SDK_Transparent_Activity_Style=0x7f0a0001;
		public static final int Lilith_SDK_Transparent_Activity_Style_No_Animation=0x7f0a0002;
	}
	public static final class styleable {
		/** Attributes that can be used with a DividerLinearLayout.
		       <p>Includes the following attributes:</p>
		       <table>
		       <colgroup align="left" />
		       <colgroup align="left" />
		       <tr><th>Attribute</th><th>Description</th></tr>
		       <tr><td><code>{@link #DividerLinearLayout_linearlayout_divider_height com.galnotra.sdk:linearlayout_divider_height}</code></td><td></td></tr>
		       <tr><td><code>{@link #DividerLinearLayout_linearlayout_divider_width com.galnotra.sdk:linearlayout_divider_width}</code></td><td></td></tr>
		       </table>
		       @see #DividerLinearLayout_linearlayout_divider_height
		       @see #DividerLinearLayout_linearlayout_divider_width
		     */
		public static final int[] DividerLinearLayout = {
			0x7f010000, 0x7f010001
		};
		/**
		  <p>This symbol is the offset where the {@link R.attr#linearlayout_divider_height}
		  attribute's value can be found in the {@link #DividerLinearLayout} array.
		*/
		public static final int DividerLinearLayout_linearlayout_divider_height = 1;
		/**
		  <p>This symbol is the offset where the {@link R.attr#linearlayout_divider_width}
		  attribute's value can be found in the {@link #DividerLinearLayout} array.
		*/
		public static final int DividerLinearLayout_linearlayout_divider_width = 0;
		/** Attributes that can be used with a DividerRadioGroup.
		       <p>Includes the following attributes:</p>
		       <table>
		       <colgroup align="left" />
		       <colgroup align="left" />
		       <tr><th>Attribute</th><th>Description</th></tr>
		       <tr><td><code>{@link #DividerRadioGroup_radiogroup_divider_height com.galnotra.sdk:radiogroup_divider_height}</code></td><td></td></tr>
		       <tr><td><code>{@link #DividerRadioGroup_radiogroup_divider_width com.galnotra.sdk:radiogroup_divider_width}</code></td><td></td></tr>
		       </table>
		       @see #DividerRadioGroup_radiogroup_divider_height
		       @see #DividerRadioGroup_radiogroup_divider_width
		     */
		public static final int[] DividerRadioGroup = {
			0x7f010002, 0x7f010003
		};
		/**
		  <p>This symbol is the offset where the {@link R.attr#radiogroup_divider_height}
		  attribute's value can be found in the {@link #DividerRadioGroup} array.
		*/
		public static final int DividerRadioGroup_radiogroup_divider_height = 1;
		/**
		  <p>This symbol is the offset where the {@link R.attr#radiogroup_divider_width}
		  attribute's value can be found in the {@link #DividerRadioGroup} array.
		*/
		public static final int DividerRadioGroup_radiogroup_divider_width = 0;
	}
}
