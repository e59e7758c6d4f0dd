/*
 * Runs Facebook login and a few Facebook social actions for the SDK's login flow. The constructor
 * initializes the Facebook SDK if needed, creates a session and registers an activity-result
 * listener for the hosting activity's class. doPreLogin merges caller params, drops any current
 * Facebook token, registers this object as the login callback and posts the login runnable to the
 * main thread. The onSuccess, onCancel and onError callbacks all end in notifyPreLoginFinish,
 * which may post an error display before passing on to the base class. doAction stores the action
 * callback and sends codes 1 to 4 to like, photo pick, link share and invite paths.
 */
package com.galnotra.sdk.base.strategy.login.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.LikeView;
import com.galnotra.sdk.abroad.widget.CommonLoginButton;
import com.galnotra.sdk.LoginSession;
import com.galnotra.sdk.FacebookCallback;
import com.galnotra.sdk.LoginException;
import com.galnotra.sdk.base.activity.SDKBrowserActivity;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.FacebookSdkInitializer;
import com.galnotra.sdk.ActivityListener;
import com.galnotra.sdk.LilithSdkRuntime;
import com.galnotra.sdk.FacebookActivityResult;
import com.galnotra.sdk.FacebookLoginRunnable;
import com.galnotra.sdk.FacebookLikeCallback;
import com.galnotra.sdk.LoginErrorDisplayRunnable;
import com.galnotra.sdk.Observer;
import com.galnotra.sdk.SdkLogger;
import com.galnotra.sdk.Toast2;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.FacebookSdkManager;
import com.galnotra.sdk.LoginResult;
import com.galnotra.sdk.UrlResolver;
import com.galnotra.sdk.FacebookShareHelper;
import com.galnotra.sdk.ShareUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing FacebookCallback lets doPreLogin register this instance with FacebookSdkManager, so
 * login outcomes arrive at onSuccess, onCancel or onError below.
 */
public class FacebookLoginStrategy extends BaseLoginStrategy
		implements FacebookCallback<LoginResult> {

	private static final String TAG = "FacebookLoginStrategy";

	/**
	 * The image picker is started with startActivityForResult under this code, so the picked image
	 * comes back through the activity's result delivery tagged with 1001.
	 */
	private static final int PICK_IMAGE_REQUEST_CODE = 1001;

	/**
	 * Arrays.asList gives a fixed-size list, and getDefaultPermissions hands out this same shared
	 * instance, so calling add or remove on it throws UnsupportedOperationException.
	 */
	private static final List<String> DEFAULT_PERMISSIONS = Arrays.asList("public_profile", "user_friends");

	/**
	 * Holds the caller's params plus player_id and pass from the token. Nothing in this class
	 * clears it, so keys from an earlier attempt stay until they are overwritten.
	 */
	private final Map<String, String> preLoginParams = new HashMap<>();

	/**
	 * Left null when the constructor gets a null activity, and doPreLogin would then register a
	 * null session with the manager.
	 */
	private LoginSession session;

	private ActivityListener activityListener;

	/**
	 * Replaced on each doAction call, so only the most recent caller is told when an action
	 * finishes.
	 */
	private ActionCallback callback;

	/**
	 * A null activity skips all setup here, leaving session and activityListener null.
	 */
	private FacebookLoginStrategy(Activity activity, LoginType loginType, LoginListener mainLooperCallback) {
		super(activity, loginType, mainLooperCallback);
		if (activity != null) {
			if (!FacebookSdkInitializer.isInitialized()) {
				// The SDK is initialized with the runtime's context rather than the activity, and
				// only once across instances, because of the isInitialized guard.
				FacebookSdkInitializer.initialize(LilithSdkRuntime.getInstance().getContext());
			}

			// Create fb session
			session = LoginSession.Factory.create();

			// Listen for result
			activityListener = new FacebookActivityResult(
					this, activity.getClass().getName());
			// The result listener is keyed to this activity's class name and delivered on the
			// dispatching thread.
			LilithSdkRuntime.getInstance().addListenerWithPriority(
					activityListener, Observer.TYPE_CURRENT_THREAD_SYNC
			);

		}
	}

	/**
	 * These static accessors give other classes read access to private state. session and
	 * activityListener are null after a null-activity construction, and callback is null until
	 * doAction runs.
	 */
	public static LoginSession getResultHandler(FacebookLoginStrategy strategy) {
		return strategy.session;
	}

	public static ActionCallback getCallback(FacebookLoginStrategy strategy) {
		return strategy.callback;
	}

	public static ActivityListener getActivityListener(FacebookLoginStrategy strategy) {
		return strategy.activityListener;
	}

	public static List<String> getDefaultPermissions() {
		return DEFAULT_PERMISSIONS;
	}

	/**
	 * With with_browser true, the URL opens in SDKBrowserActivity and the action finishes at once.
	 * Otherwise the URL is resolved as a PAGE object, and finishing is left to the
	 * FacebookLikeCallback, which gets this instance.
	 */
	private void likePage(Bundle params) {
		Activity activity = getActivity();
		if (activity != null) {
			if (params != null && params.containsKey("like_url")) {
				String url = params.getString("like_url");
				if (!TextUtils.isEmpty(url)) {
					boolean withBrowser = params.getBoolean("with_browser", false);
					if (withBrowser) {
						Intent intent = new Intent(activity, SDKBrowserActivity.class);
						intent.putExtra("extra_url", url);
						activity.startActivity(intent);

						if (callback != null) {
							callback.onActionFinished();
						}

					} else {
						LikeView.ObjectType type = LikeView.ObjectType.PAGE;
						FacebookLikeCallback cb = new FacebookLikeCallback(
								this, url, type, activity);
						UrlResolver.resolve(url, type, cb);
					}

					// Returning here skips the fallback finish below, so both like branches call
					// onActionFinished at most once from this method.
					return;
				}
			}
		}

		// Reached when the activity is gone, params are null, like_url is missing or the URL is
		// empty.
		if (callback != null) {
			callback.onActionFinished();
		}
	}

	/**
	 * A null token sends no notification at all, so the pre-login result stays pending.
	 */
	private void handleAccessToken(AccessToken accessToken) {
		if (accessToken != null) {
			String openId = accessToken.getUserId();
			String token = accessToken.getToken();

			preLoginParams.put("player_id", openId);
			preLoginParams.put("pass", token);
			loginExtras.putString("third_party_open_id", openId);
			loginExtras.putString("third_party_access_token", token);
			notifyPreLoginFinish(true, 0, preLoginParams);
		}
	}

	/**
	 * Finishes the action on every path, including after a successful show. It does not wait for
	 * the share dialog's outcome.
	 */
	private void shareLink(Bundle params) {
		Activity activity = getActivity();
		if (activity != null && params != null) {
			Uri urlUri = null;
			if (params.containsKey("share_url")) {
				try {
					// If share_url is present but null, Uri.parse throws. The exception is logged,
					// urlUri stays null, and the action finishes without sharing.
					urlUri = Uri.parse(params.getString("share_url"));

				} catch (Exception e) {
					SdkLogger.warn(TAG, "warning:", e);
				}
			}

			if (urlUri == null) {
				if (callback != null) {
					callback.onActionFinished();
				}
				return;
			}

			if (ShareUtils.canShow(SharePhotoContent.class)) {
				// Build args
				ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
						.setContentUrl(urlUri);

				// urlUri is reused for the optional preview image. Resetting it first means a
				// missing or failed preview_url leaves no image set, rather than reusing the
				// content URL.
				urlUri = null;
				if (params.containsKey("preview_url")) {
					try {
						urlUri = Uri.parse(params.getString("preview_url"));

					} catch (Exception e) {
						SdkLogger.warn(TAG, "warning:", e);
					}
				}

				String title = null;
				if (params.containsKey("share_title")) {
					title = params.getString("share_title");
				}

				String desc = null;
				if (params.containsKey("share_desc")) {
					desc = params.getString("share_desc");
				}

				if (urlUri != null) {
					builder.setImageUrl(urlUri);
				}
				// Empty strings are treated the same as absent keys, so the builder keeps its
				// defaults for title and description.
				if (!TextUtils.isEmpty(title)) {
					builder.setContentTitle(title);
				}
				if (!TextUtils.isEmpty(desc)) {
					builder.setContentDescription(desc);
				}

				// Invoke share
				ShareUtils.show(getActivity(), builder.build());

				if (callback != null) {
					callback.onActionFinished();
				}

			} else {
				// Shown when the installed share support cannot show the content, and the action
				// is still finished so the caller is not left waiting.
				Toast2
						.makeText(activity, R.string.lilith_sdk_facebook_login_require_update, Toast.LENGTH_SHORT)
						.show();
				if (callback != null) {
					callback.onActionFinished();
				}
			}

		} else {
			if (callback != null) {
				callback.onActionFinished();
			}
		}
	}

	/**
	 * On a successful invite, the method returns without calling onActionFinished. A failed
	 * version check, a missing preview_url or an empty invite URL from the runtime's essential
	 * info all reach the finish call at the end.
	 */
	private void invite(Bundle params) {
		Activity activity = getActivity();
		if (activity != null) {
			if (params != null &&
					params.containsKey("preview_url")) {
				// Check version
				if (FacebookShareHelper.canShow()) {
					// Get url
					String inviteUrl = LilithSdkRuntime.getInstance()
							.getEssentialInfo()
							.getString("lilith_sdk_facebook_app_invite_url");
					String previewUrl = params.getString("preview_url");
					if (!TextUtils.isEmpty(inviteUrl) && !TextUtils.isEmpty(previewUrl)) {
						// Build args
						AppInviteContent content = new AppInviteContent.Builder()
								.setApplinkUrl(inviteUrl)
								.setPreviewImageUrl(previewUrl)
								.build();

						// Invoke invite
						FacebookShareHelper.show(getActivity(), content);
						return;
					}
				} else {
					// After the toast, control drops out of the if blocks to the finish call
					// below.
					Toast2
							.makeText(activity, R.string.lilith_sdk_facebook_login_require_update, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		if (callback != null) {
			callback.onActionFinished();
		}
	}

	/**
	 * On success only the picker is launched, so this method does not finish the action. That is
	 * left to whatever handles PICK_IMAGE_REQUEST_CODE.
	 */
	private void pickPhoto() {
		Activity activity = getActivity();
		if (activity != null) {
			if (ShareUtils.canShow(SharePhotoContent.class)) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				activity.startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);

			} else {
				Toast2
						.makeText(activity, R.string.lilith_sdk_facebook_login_require_update, Toast.LENGTH_SHORT)
						.show();
				if (callback != null) {
					callback.onActionFinished();
				}
			}

		} else {
			if (callback != null) {
				callback.onActionFinished();
			}
		}
	}

	@Override
	protected final View createLoginView() {
		// Returns null when there is no activity, so callers must handle a missing view.
		CommonLoginButton view = null;
		Activity activity = getActivity();
		if (activity != null) {
			view = new CommonLoginButton(activity);
			view.setBackgroundResource(R.drawable.lilith_sdk_abroad_facebook_logo);
			view.setLoginText(getLoginName());
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			));
		}

		return view;
	}

	@Override
	public String getLoginName() {
		// Returns null without an activity, and createLoginView then passes that null to
		// setLoginText.
		String name = null;
		Activity activity = getActivity();
		if (activity != null) {
			name = activity.getString(R.string.lilith_sdk_facebook_login_name);
		}

		return name;
	}

	@Override
	public void doAction(int actionCode, Bundle params, ActionCallback mainLooperCallback) {
		// Stored before the switch so that every branch, and later async handlers, report to this
		// caller.
		this.callback = mainLooperCallback;

		Activity activity = null;
		String url = null;
		switch (actionCode) {
			// like
			case 1:
				activity = getActivity();
				if (activity != null) {
					if (params != null && params.containsKey("like_url")) {
						url = params.getString("like_url");
						if (!TextUtils.isEmpty(url)) {
							boolean withBrowser = params.getBoolean("with_browser", false);
							if (withBrowser) {
								Intent intent = new Intent(activity, SDKBrowserActivity.class);
								intent.putExtra("extra_url", url);
								activity.startActivity(intent);

								if (callback != null) {
									callback.onActionFinished();
								}

								} else {
								LikeView.ObjectType type = LikeView.ObjectType.PAGE;
								FacebookLikeCallback cb = new FacebookLikeCallback(
										this, url, type, activity);
								UrlResolver.resolve(url, type, cb);
							}

							// This break leaves the switch, skipping the fallback finish at the
							// end of case 1. For example, like_url set with with_browser false
							// resolves the page and sends no finish here.
							break;
						}
					}
				}

				// Reached for a missing activity, null params, an absent like_url or an empty URL.
				if (callback != null) {
					callback.onActionFinished();
				}
				break;

			// share photo
			case 2:
				activity = getActivity();
				if (activity != null) {
					if (ShareUtils.canShow(SharePhotoContent.class)) {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						activity.startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);

					} else {
						Toast2
								.makeText(activity, R.string.lilith_sdk_facebook_login_require_update, Toast.LENGTH_SHORT)
								.show();
						if (callback != null) {
							callback.onActionFinished();
						}
					}

				} else {
					if (callback != null) {
						callback.onActionFinished();
					}
				}
				break;

			// share link
			case 3:
				activity = getActivity();
				if (activity != null && params != null) {
					Uri urlUri = null;
					if (params.containsKey("share_url")) {
						try {
							urlUri = Uri.parse(params.getString("share_url"));

						} catch (Exception e) {
							SdkLogger.warn(TAG, "warning:", e);
						}
					}

					// For example, a Bundle with no share_url key leaves urlUri null and finishes
					// right away, without a toast.
					if (urlUri == null) {
						if (callback != null) {
							callback.onActionFinished();
						}
						break;
					}

					if (ShareUtils.canShow(SharePhotoContent.class)) {
						// Build args
						ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
								.setContentUrl(urlUri);

						// Clearing urlUri before reading preview_url keeps the content URL from
						// becoming the image when the preview is missing or unparsable.
						urlUri = null;
						if (params.containsKey("preview_url")) {
							try {
								urlUri = Uri.parse(params.getString("preview_url"));

							} catch (Exception e) {
								SdkLogger.warn(TAG, "warning:", e);
							}
						}

						String title = null;
						if (params.containsKey("share_title")) {
							title = params.getString("share_title");
						}

						String desc = null;
						if (params.containsKey("share_desc")) {
							desc = params.getString("share_desc");
						}

						if (urlUri != null) {
							builder.setImageUrl(urlUri);
						}
						if (!TextUtils.isEmpty(title)) {
							builder.setContentTitle(title);
						}
						if (!TextUtils.isEmpty(desc)) {
							builder.setContentDescription(desc);
						}

						// Invoke share
						ShareUtils.show(getActivity(), builder.build());

						if (callback != null) {
							callback.onActionFinished();
						}

					} else {
						Toast2
								.makeText(activity, R.string.lilith_sdk_facebook_login_require_update, Toast.LENGTH_SHORT)
								.show();
						if (callback != null) {
							callback.onActionFinished();
						}
					}

				} else {
					if (callback != null) {
						callback.onActionFinished();
					}
				}
				break;

			// invite
			case 4:
				activity = getActivity();
				if (activity != null) {
					if (params != null &&
							params.containsKey("preview_url")) {
						// Check version
						if (FacebookShareHelper.canShow()) {
							// Get url
							String inviteUrl = LilithSdkRuntime.getInstance()
									.getEssentialInfo()
									.getString("lilith_sdk_facebook_app_invite_url");
							String previewUrl = params.getString("preview_url");
							if (!TextUtils.isEmpty(inviteUrl) && !TextUtils.isEmpty(previewUrl)) {
								// Build args
								AppInviteContent content = new AppInviteContent.Builder()
										.setApplinkUrl(inviteUrl)
										.setPreviewImageUrl(previewUrl)
										.build();

								// Invoke invite
								FacebookShareHelper.show(getActivity(), content);
								// The break skips the finish at the end of case 4, so a shown
								// invite does not report completion from here.
								break;
							}
						} else {
							// The toast path falls through to the finish below, as do an empty
							// inviteUrl and an empty previewUrl.
							Toast2
									.makeText(activity, R.string.lilith_sdk_facebook_login_require_update, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}

				if (callback != null) {
					callback.onActionFinished();
				}
				break;

			// Unknown action codes, such as 0 or 5, finish right away with no side effects.
			default:
				if (callback != null) {
					callback.onActionFinished();
				}
				break;
		}
	}

	@Override
	protected final void doPreLogin(Map<String, String> suppliedParams) {
		// Supplied params are merged before login, so player_id and pass written by onSuccess
		// later replace any values with those keys.
		if (suppliedParams != null) {
			preLoginParams.putAll(suppliedParams);
		}

		// Logging out any current token makes the posted login produce a fresh token instead of
		// reusing the previous account's session.
		if (AccessToken.getCurrentAccessToken() != null) {
			FacebookSdkManager.getInstance().logOut();
		}

		FacebookSdkManager.getInstance().registerCallback(
				session, this
		);
		// Posting to the main looper runs the login on the UI thread even when doPreLogin is
		// called from another thread, and it runs after this method returns.
		new Handler(Looper.getMainLooper())
				.post(new FacebookLoginRunnable(this));
	}

	@Override
	protected final void notifyPreLoginFinish(boolean success, int errorCode, Map<String, String> params) {
		// The error UI is posted only on failure and only when showErrorOnFail is set. The base
		// notification runs either way, right away, before the posted display.
		if (!success && showErrorOnFail) {
			new Handler(Looper.getMainLooper())
					.post(new LoginErrorDisplayRunnable(this, errorCode));
		}
		super.notifyPreLoginFinish(success, errorCode, params);
	}

	@Override
	public void onCancel() {
		// Cancellation reports code -20, which sets it apart from the -1 used by onError and by
		// onSuccess when the result or token is null.
		notifyPreLoginFinish(false, -20, preLoginParams);
	}

	@Override
	public void onError(LoginException exception) {
		// Logging uses the login type's name as the tag, and logging is skipped when type is null.
		// The failure is still reported.
		if (type != null) {
			SdkLogger
					.error(type.name(), "Login failed...", exception);
		}

		notifyPreLoginFinish(false, -1, preLoginParams);
	}

	@Override
	public void onSuccess(LoginResult result) {
		// A missing result or token counts as a failure with code -1, the same code as onError.
		if (result == null ||
				result.getAccessToken() == null) {
			notifyPreLoginFinish(false, -1, preLoginParams);

		} else {
			AccessToken accessToken = result.getAccessToken();
			if (accessToken != null) {
				String openId = accessToken.getUserId();
				String token = accessToken.getToken();

				// The Facebook user ID becomes player_id and the token becomes pass in the
				// pre-login params. The same pair is copied into loginExtras under the third_party
				// keys.
				preLoginParams.put("player_id", openId);
				preLoginParams.put("pass", token);
				loginExtras
						.putString(
								"third_party_open_id", openId
						);
				loginExtras
						.putString(
								"third_party_access_token", token
						);
				notifyPreLoginFinish(true, 0, preLoginParams);
			}
		}
	}

}
