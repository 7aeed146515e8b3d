/*
 * Reports user actions to the MobclickAgent analytics library: each public static method turns a
 * button press, mode, orientation, setting or result into one onEvent call with a fixed event id
 * and, usually, a label. Most methods are stateless switches or if-chains over small integer
 * codes, resource ids or strings, and values they do not list send nothing. Shared static state
 * covers a start timestamp for getDuration, an SGI render flag that picks the event id for
 * save-mode reports, and five last-orientation fields that suppress repeated orientation events.
 * setIsRenderOpen has to be called before optionsDialog or shootLayExpertEasySaveState for their
 * events to land under the right id.
 */
package com.zaltaria.opencam.common;

import android.content.Context;
import android.view.View;

import com.zaltaria.opencam.R;
import com.umeng.analytics.MobclickAgent;

import us.renbenix.common.log.GLogger;

/**
 * Holds no members of its own; every event method and constant is in the nested UserAction class.
 */
public class Umeng {

	/**
	 * Static-only container: callers use UserAction.someEvent(context, ...) directly, and the
	 * static block below runs once, when the class is first initialized, before any of these
	 * methods can send an event.
	 */
	public static class UserAction {
		public static final String TAG = "Umeng_4.0";
		/**
		 * Passed to MobclickAgent.setDebugMode in the static initializer, so the SDK's debug mode
		 * follows this value for the whole process.
		 */
		private static final boolean DEBUG = false;

		public static final int USE = 1;
		public static final int NOT_USE = 0;

		/**
		 * shareLayShareNowResualt compares against SHARE_SUCCESS only, so any result other than 1,
		 * not just SHARE_FAIL, is reported as a failure.
		 */
		public static final int SHARE_FAIL = 0;
		public static final int SHARE_SUCCESS = 1;

		/**
		 * shareLaySiteBlindResualt compares against this value; every other state, including
		 * negatives, goes to the failure id.
		 */
		public static final int SITE_BLIND_STATE_SUCCESS = 1;
		public static final int SITE_BLIND_STATE_FAIL = 0;

		public static final String SUCCESS = "success";
		public static final String FAIL = "fail";

		public static final String ORIENTION_HENG = "H";
		public static final String ORIENTION_SHU = "V";

		public static final String CAMERA_TYPE_FRONT = "front";
		public static final String CAMERA_TYPE_BACK = "back";

		/**
		 * Labels sent by the five orientation methods: H and V name the current orientation, while
		 * H_V and V_H are sent as transition labels once an earlier orientation has been recorded.
		 */
		public static final String ORIENTATION_H = "横屏";
		public static final String ORIENTATION_V = "竖屏";
		public static final String ORIENTATION_H_V = "横屏_竖屏";
		public static final String ORIENTATION_V_H = "竖屏_横屏";

		public static final String CLOUD_OPEN = "开启照片同步";
		public static final String CLOUD_CHARG = "charg";
		public static final String CLOUD_WIFI = "wifi";
		public static final String CLOUD_3G = "3G";
		public static final String CLOUD_3G_WIFI = "3G_wifi";

		public static final String SHARE_SITE_WEICHART = "微信";
		public static final String SHARE_SITE_WEICHART_FRIEND = "微信朋友圈";

		/**
		 * optionsSwitch passes OPEN or CLOSE as the label to the composition-line and
		 * auto-enter-effect events.
		 */
		public static final String OPEN = "open";
		public static final String CLOSE = "close";

		/**
		 * optionsDialog maps the three save-mode preference strings to these labels before calling
		 * shootLayExpertEasySaveState.
		 */
		public static final String PIC_SAVE_AUTO = "auto";
		public static final String PIC_SAVE_2s = "2s";
		public static final String PIC_SAVE_CONFIRM = "confirm";

		public static final String SANDBOX_BIGCHANGE_BTN_SHARE = "分享";
		public static final String SANDBOX_BIGCHANGE_BTN_EFFECT = "特效";
		public static final String SANDBOX_BIGCHANGE_BTN_SAVE = "保存";

		public static final String SANDBOX_PIC_CHANGEBTN_SHARE = "share";
		public static final String SANDBOX_PIC_CHANGEBTN_EFFECT = "effect";
		public static final String SANDBOX_PIC_CHANGEBTN_SAVE = "save";

		/**
		 * bigActivityAction turns its action strings into these labels under id_2_14;
		 * SANDBOX_BIG_BTN_SHARE has the same text as SANDBOX_BIGCHANGE_BTN_SHARE but is a separate
		 * constant.
		 */
		public static final String SANDBOX_BIG_BTN_SHARE = "分享";
		public static final String SANDBOX_BIG_BTN_REPLACE = "替换特效";
		public static final String SANDBOX_BIG_BTN_SUPERPOSE = "叠加特效";
		public static final String SANDBOX_BIG_BTN_DELETE = "删除";
		public static final String SANDBOX_BIG_BTN_CAMERA = "返回相机";

		/**
		 * The puzzle methods share these labels: TEMPLATE and SPLCIE for the mode choice, CANCLE
		 * and START in both setup dialogs, BACK and SAVE in both preview screens.
		 */
		public static final String BTN_PUZZLE_TEMPLATE = "模板拼图";
		public static final String BTN_PUZZLE_SPLCIE = "拼接";
		public static final String BTN_PUZZLE_CANCLE = "取消";
		public static final String BTN_PUZZLE_START = "开始拼图";
		public static final String BTN_PUZZLE_BACK = "返回";
		public static final String BTN_PUZZLE_SAVE = "保存";

		/**
		 * Labels for the three cases of shootLayBtn, all sent under event id id_0_0.
		 */
		public static final String CAMERA_BTN_SHOOT = "拍照按钮";
		public static final String CAMERA_BTN_SANDBOXS = "相册";
		public static final String CAMERA_BTN_TIPS = "预览矫正提示按钮";

		/**
		 * Labels for shootLayPrevLay under id_0_6, one per preview button id it recognizes.
		 */
		public static final String PIC_PREVIEW_SHARE = "分享";
		public static final String PIC_PREVIEW_SAVE = "保存";
		public static final String PIC_PREVIEW_CHANGE = "替换特效";
		public static final String PIC_PREVIEW_DELETE = "删除";
		public static final String PIC_PREVIEW_CANCLE = "取消按钮";

		/**
		 * Only PREV_ADJUST_START is referenced in this class; backPrevAdjustLay and
		 * frontPrevAdjustLay write the same texts as literals, so editing these constants does not
		 * change their labels.
		 */
		public static final String PREV_ADJUST_START = "开始矫正";
		public static final String PREV_ADJUST_RIGHT = "正确";
		public static final String PREV_ADJUST_WRONG = "不正确";
		public static final String PREV_ADJUST_RESTART = "重新矫正";
		public static final String PREV_ADJUST_FEEDBACK = "反馈";

		public static final String CAMERA_BTN_MODE_SHOW = "拍照模式界面";

		/** 前一次拍照 横竖屏状态值，0为横屏，90为竖屏 */
		public static int mLastShootOrientation = -1;

		/**
		 * Written by startTime and read by getDuration; while startTime has never run it stays 0,
		 * so getDuration returns the full current epoch time in milliseconds.
		 */
		private static long mStartTime = 0;
		/**
		 * Overwritten on every getDuration call; nothing else reads it.
		 */
		private static long mEndTime = 0;

		public static void getLog(String value) {
		}

		/**
		 * Marks the start of a span measured by getDuration; calling it again moves the start,
		 * discarding the earlier one.
		 */
		public static void startTime() {
			mStartTime = System.currentTimeMillis();
		}

		/**
		 * Returns wall-clock milliseconds since the last startTime without resetting it, so
		 * repeated calls all measure from the same start: start at 1000, calls at 3500 and 4000
		 * return 2500 and 3000.
		 */
		public static long getDuration() {
			mEndTime = System.currentTimeMillis();
			return mEndTime - mStartTime;
		}

		static {
			// 发布时置为false关闭运行日志
			MobclickAgent.setDebugMode(DEBUG);
		}

		// false表示没开启SGI模式
		private static boolean isRenderOpen = false;

		/**
		 * The flag is read only by shootLayExpertEasySaveState, so it must hold the current SGI
		 * state before any save-mode event is sent, including those sent through optionsDialog.
		 */
		public static void setIsRenderOpen(boolean isOpen) {
			isRenderOpen = isOpen;
		}

		/**
		 * Returns the last value passed to setIsRenderOpen, or false if it was never called.
		 */
		public static boolean getIsRenderOpen() {
			return isRenderOpen;
		}

		/** 拍摄主界面埋点 */
		public static void shootLayBtn(Context context, int viewId) {
			// The three cases compare viewId against a layout id, a view id and a drawable id, so
			// the caller has to pass whichever of these stands for the pressed button; any other
			// value sends nothing.
			switch (viewId) {
			case R.layout.gl_small_main:
				MobclickAgent.onEvent(context, "id_0_0", CAMERA_BTN_SANDBOXS);// 相册按钮
				break;
			case R.id.seekBarLayout:
				MobclickAgent.onEvent(context, "id_0_0", CAMERA_BTN_SHOOT); // 拍照按钮
				break;
			case R.drawable.ic_camera_preview_adjust_h:
				MobclickAgent.onEvent(context, "id_0_0",
						CAMERA_BTN_TIPS); // 预览矫正提示按钮
				break;

			default:
				break;
			}

		}

		/**
		 * 拍照模式切换或 横竖屏切换，重复操作不计算时长
		 * */
		public static void shootBtnOriention(Context context, int oriention) {
			// Only a change of raw value is reported: the calls 0, 0, 90 send 横屏 once, nothing for
			// the repeat, then 竖屏 plus the 横屏_竖屏 transition. Because raw values are compared, 0
			// followed by 180 also counts as a change and sends 横屏 with the 竖屏_横屏 label even
			// though both are landscape.
			if (oriention != mLastShootOrientation) {
				switch (oriention) {
				case 180:
				case 0:// 横屏
					MobclickAgent.onEvent(context, "id_0_1", ORIENTATION_H);
					// -1 means no orientation has been seen yet, so the first report carries only
					// the current label; every later change also gets a transition label, whatever
					// group the previous value belonged to.
					if (mLastShootOrientation != -1) {
						MobclickAgent.onEvent(context, "id_0_1",
								ORIENTATION_V_H); // 重新旋转相机后的切换模式
					} // if mlast

					getLog("id_0_1" + oriention);
					break;
				case 270:
				case 90:// 竖屏
					MobclickAgent.onEvent(context, "id_0_1", ORIENTATION_V);
					if (mLastShootOrientation != -1) {
						MobclickAgent.onEvent(context, "id_0_1",
								ORIENTATION_H_V); // 重新旋转相机后的切换模式
					} // if mlast

					getLog("id_0_1" + oriention);
					break;

				default:
					break;
				}
			} // if
			// Stored even when the value matched no case, so after an unlisted value such as 45
			// the next 0 is treated as a change and sends both the current and the transition
			// label.
			mLastShootOrientation = oriention; // 调用一次后刷新记录当前状态
		}

		/**
		 * 进入相机，确认当前模式，重复也算，用来做功能使用率统计
		 * */
		public static void shootModeUse(Context context, int shootMode) {
			// Codes 1 to 6 and 12 map to mode names under id_0_4; any other code sends no event.
			// shootMode below sends the same names under id_0_5, so a new mode needs a case in
			// both switches.
			switch (shootMode) {
			case 12:
				MobclickAgent.onEvent(context, "id_0_4", "留声相机");
				break;
			case 1: // 零快门模式
				MobclickAgent.onEvent(context, "id_0_4", "零快门模式");
				break;
			case 2: // 特效模式
				MobclickAgent.onEvent(context, "id_0_4", "特效模式");
				break;
			case 3: // 趣味模式
				MobclickAgent.onEvent(context, "id_0_4", "趣味模式");
				break;
			case 4: // 自拍模式
				MobclickAgent.onEvent(context, "id_0_4", "自拍模式");
				break;
			case 5: // 移色模式
				MobclickAgent.onEvent(context, "id_0_4", "移色模式");
				break;
			case 6: // 移轴模式
				MobclickAgent.onEvent(context, "id_0_4", "移轴模式");
				break;

			default:
				break;
			} // switch

			getLog("id_0_4" + shootMode);
		}

		/** 当前选择模式计算，时间 */
		public static void shootMode(Context context, int shootMode) {
			// Same code-to-name table as shootModeUse, but under id_0_5; an unknown code sends
			// nothing here either.
			switch (shootMode) {
			case 12:
				MobclickAgent.onEvent(context, "id_0_5", "留声相机");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_0_5", "零快门模式");
				break;
			case 2:// 特效模式
				MobclickAgent.onEvent(context, "id_0_5", "特效模式");
				break;
			case 3:// 趣味模式
				MobclickAgent.onEvent(context, "id_0_5", "趣味模式");
				break;
			case 4:// 自拍模式
				MobclickAgent.onEvent(context, "id_0_5", "自拍模式");
				break;
			case 5:// 移色模式
				MobclickAgent.onEvent(context, "id_0_5", "移色模式");
				break;
			case 6:// 移轴模式
				MobclickAgent.onEvent(context, "id_0_5", "移轴模式");
				break;

			default:
				break;
			} // switch

			getLog("id_0_5" + shootMode);

		}

		/** 拍照声纹预览界面按钮 */
		public static void shootLayPrevLay(Context context, View v) {
			// Calls v.getId(), so v must not be null; the recognized view ids each send one
			// preview-button label under id_0_6.
			switch (v.getId()) {
			case R.id.lay_picture_preview_share:
				MobclickAgent.onEvent(context, "id_0_6", PIC_PREVIEW_SHARE);

				getLog("id_0_6" + PIC_PREVIEW_SHARE);
				break;

			case R.id.lay_picture_preview_save:
				MobclickAgent.onEvent(context, "id_0_6", PIC_PREVIEW_SAVE);

				getLog("id_0_6" + PIC_PREVIEW_SAVE);
				break;
			case R.id.lay_picture_preview_effect:
				MobclickAgent.onEvent(context, "id_0_6", PIC_PREVIEW_CHANGE);
				getLog("id_0_6" + PIC_PREVIEW_CHANGE);
				break;
			case R.id.iv_title_icon:
				MobclickAgent.onEvent(context, "id_0_6", PIC_PREVIEW_DELETE);
				getLog("id_0_6" + PIC_PREVIEW_DELETE);
				break;
			case R.id.bottom_bar:
				MobclickAgent.onEvent(context, "id_0_6", PIC_PREVIEW_CANCLE);
				getLog("id_0_6" + PIC_PREVIEW_CANCLE);
				break;
			default:
				break;
			} // switch
		}

		/** 拍照模式广告点击 */
		public static void ModeAdClick(Context context) {
			// Sends the event id with no label, so the analytics side only counts occurrences.
			MobclickAgent.onEvent(context, "id_0_7");
			getLog("id_0_7");
		}

		/** 照片预览界面调整，预览界面按钮 */
		public static void shootLayPrePicAdjust(Context context, int btn) {
			// btn is compared against three view ids and two string resource ids; the switch has
			// no default, so any other value sends no event.
			switch (btn) {
			case R.id.btn_start:
				MobclickAgent.onEvent(context, "id_0_8", PREV_ADJUST_START);

				getLog("id_0_8" + PREV_ADJUST_START);
				break;
			case R.id.btn_same:
				MobclickAgent.onEvent(context, "id_0_8", "一致");

				getLog("id_0_8" + "一致");

				break;
			case R.id.btn_diff:
				MobclickAgent.onEvent(context, "id_0_8", "不一致");

				getLog("id_0_8" + "不一致");

				break;
			case R.string.picture_preview_adjust_cancel:
				MobclickAgent.onEvent(context, "id_0_8", "取消");
				getLog("id_0_8" + "取消");
				break;

			case R.string.picture_preview_adjust_confirm:
				MobclickAgent.onEvent(context, "id_0_8", "矫正");
				getLog("id_0_8" + "矫正");
				break;
			}
		}

		/** 拍照左上角矫正提示 */
		public static void adjustTipsBtn(Context context, int id) {
			// 0 sends the adjust label and 1 the cancel label under id_0_9; other ids send
			// nothing.
			switch (id) {
			case 0:
				MobclickAgent.onEvent(context, "id_0_9", "矫正");

				getLog("id_0_9" + "矫正");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_0_9", "取消");
				getLog("id_0_9" + "取消");
				break;
			}
		}

		/** 矫正提示点击反馈按钮 */
		public static void adjustTipsFeedBackBtn(Context context, int id) {
			// 0 is feedback and 1 is cancel under id_0_10; other ids are ignored.
			switch (id) {
			case 0:
				MobclickAgent.onEvent(context, "id_0_10", "反馈");
				getLog("id_0_10" + "反馈");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_0_10", "取消");
				getLog("id_0_10" + "取消");

				break;
			}
		}

		/** 一次有效操作后，弹出评论界面按钮 */
		public static void getCommentLay(Context context, int btn) {

			// 0 means the user chose to comment, 1 that they declined; both go to id_0_12 and
			// other values send nothing.
			switch (btn) {
			case 0:
				MobclickAgent.onEvent(context, "id_0_12", "评论");
				getLog("id_0_12" + "评论");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_0_12", "拒绝");
				getLog("id_0_12" + "拒绝");
				break;
			}
		}

		/** 初次开启SGI，提示界面按钮 */
		public static void renderCheckBtn(Context context, int btn) {
			// 0 means check now and 1 means not now, both under id_0_13; other values send
			// nothing.
			switch (btn) {
			case 0:
				MobclickAgent.onEvent(context, "id_0_13", "立刻检测");
				getLog("id_0_13" + "立刻检测");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_0_13", "暂不检测");
				getLog("id_0_13" + "暂不检测");
				break;
			}
		}

		/** 初次开启SGI弹出检测提示框按钮 */
		public static void breakRenderCheckBtn(Context context, int btn) {
			// 0 continues and 1 cancels the running check, under id_0_14; other values send
			// nothing.
			switch (btn) {
			case 0:
				MobclickAgent.onEvent(context, "id_0_14", "继续检测");
				getLog("id_0_14" + "继续检测");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_0_14", "取消检测");
				getLog("id_0_14" + "取消检测");
				break;
			}

		}

		/** 检测LOMO指数结果 */
		public static void renderLOMOCheckResult(Context context, int result) {
			// Buckets the score into half-open ranges of width 5 from 10 upward: 12 gives [10-15),
			// 24 gives [20-25), and 25 or more gives the last bucket. Any value below 10,
			// including negatives, lands in [0-10) because the first test has no lower bound.
			if (result < 10) {
				MobclickAgent.onEvent(context, "id_0_15", "[0-10)");
				getLog("id_0_15" + "[0-10)");
			} else if (10 <= result && result < 15) {
				MobclickAgent.onEvent(context, "id_0_15", "[10-15)");
				getLog("id_0_15" + "[10-15)");
			} else if (15 <= result && result < 20) {
				MobclickAgent.onEvent(context, "id_0_15", "[15-20)");
				getLog("id_0_15" + "[15-20)");
			} else if (20 <= result && result < 25) {
				MobclickAgent.onEvent(context, "id_0_15", "[20-25)");
				getLog("id_0_15" + "[20-25)");
			} else {
				MobclickAgent.onEvent(context, "id_0_15", "[25-无穷大)");
				getLog("id_0_15" + "[25-无穷大)");
			}
		}

		/** 检测HDR指数结果 */
		public static void renderHDRCheckResult(Context context, int result) {
			// Uses the same bucket bounds as renderLOMOCheckResult but under id_0_16; the two
			// methods keep their own copies, so changing a bound in one leaves the other as it is.
			if (result < 10) {
				MobclickAgent.onEvent(context, "id_0_16", "[0-10)");
				getLog("id_0_16" + "[0-10)");
			} else if (10 <= result && result < 15) {
				MobclickAgent.onEvent(context, "id_0_16", "[10-15)");
				getLog("id_0_16" + "[10-15)");
			} else if (15 <= result && result < 20) {
				MobclickAgent.onEvent(context, "id_0_16", "[15-20)");
				getLog("id_0_16" + "[15-20)");
			} else if (20 <= result && result < 25) {
				MobclickAgent.onEvent(context, "id_0_16", "[20-25)");
				getLog("id_0_16" + "[20-25)");
			} else {
				MobclickAgent.onEvent(context, "id_0_16", "[25-无穷大)");
				getLog("id_0_16" + "[25-无穷大)");
			}
		}

		/** 首次开启SGI后自动保存成功或是失败状态 */
		public static void firstSaveRenderPicState(Context context, String state) {
			// The state string is sent unchanged as the label, so the caller decides the success
			// and failure wording.
			MobclickAgent.onEvent(context, "id_0_17", state);

			getLog("id_0_17" + " " + state);

		}

		/** 切换到特效列表，默认进入 */
		public static void shootLayToEffectLay(Context context) {
			// Counts each entry into the effect list with a bare event id.
			MobclickAgent.onEvent(context, "id_1_1");

			getLog("id_1_1");

		}

		/** 算切换次数，成功计算一次切换 */
		public static void shootLayToEffectLayToShootLay(Context context) {
			// Sends a bare id_1_2 event each time it is called, counting switches back from the
			// effect list.
			MobclickAgent.onEvent(context, "id_1_2");

			getLog("id_1_2");

		}

		/** ID值计算，记录后就不计算时长，算使用率吧 */
		public static void shootLayToEffectLayToSomeOne(Context context,
				String effect_id) {
			// The effect id is sent as the label, so the per-effect counts depend on the caller
			// passing a stable id.
			MobclickAgent.onEvent(context, "id_1_3", effect_id);

			getLog("id_1_3" + effect_id);

		}

		/** 特效选择界面横竖屏 */
		private static int mLastEffOrientation = -1;

		/**
		 * Same suppression rules as shootBtnOriention, but with its own last-value field and event
		 * id id_1_4, so a change on the camera screen does not hide one on the effect screen.
		 */
		public static void effectLayOriention(Context context, int oriention) {
			if (oriention != mLastEffOrientation) {
				switch (oriention) {
				case 180:
				case 0:// 横屏
					MobclickAgent.onEvent(context, "id_1_4", ORIENTATION_H);
					if (mLastEffOrientation != -1) {
						MobclickAgent.onEvent(context, "id_1_4",
								ORIENTATION_V_H); // 重新旋转相机后的切换模式
					} // if mlast

					getLog("id_1_4" + oriention);
					break;
				case 270:
				case 90:// 竖屏
					MobclickAgent.onEvent(context, "id_1_4", ORIENTATION_V);
					if (mLastEffOrientation != -1) {
						MobclickAgent.onEvent(context, "id_1_4",
								ORIENTATION_H_V); // 重新旋转相机后的切换模式
					} // if mlast

					getLog("id_1_4" + oriention);
					break;

				default:
					break;
				}
			} // if
			// Kept even for values that matched no case, exactly as in shootBtnOriention.
			mLastEffOrientation = oriention; // 调用一次后刷新记录当前状态
		}

		/**
		 * 特效列表里的特效来使用统计，可能会很多次，统计大家都用啥了
		 * */
		public static void effect(Context context, String effectId) {
			// Sends under id_1_7 on every call with the effect id as label; no suppression, so
			// repeated use of the same effect is counted each time.
			MobclickAgent.onEvent(context, "id_1_7", effectId);
			getLog("id_1_7" + effectId);

		}

		/**
		 * 相机SGI模式下使用特效统计，或者说是切换统计吧，只算成功次数，因为不管切换多少次都要点“应用”按钮
		 * */
		public static void shootLayEffectClassUsed(Context context,
				String effectId) {
			// Same shape as effect but under id_1_8, kept apart so SGI-mode use can be counted
			// separately.
			MobclickAgent.onEvent(context, "id_1_8", effectId);

			getLog("id_1_8" + effectId);

		}

		/** 打开相册时候，默认进入相册界面 */
		public static void sandBoxLay(Context context) {
			// Unlike its neighbours, this method sends the event without calling getLog.
			MobclickAgent.onEvent(context, "id_2_0");

		}

		/** 算横竖屏使用率 */
		private static int mLastSBOrientation = -1;

		/**
		 * Album-screen variant of the orientation tracking, with its own last value and event id
		 * id_2_1.
		 */
		public static void sandBoxLayOriention(Context context, int oriention) {
			if (oriention != mLastSBOrientation) {
				switch (oriention) {
				case 180:
				case 0:// 横屏
					MobclickAgent.onEvent(context, "id_2_1", ORIENTATION_H);
					if (mLastSBOrientation != -1) {
						MobclickAgent.onEvent(context, "id_2_1",
								ORIENTATION_V_H); // 重新旋转相机后的切换模式
					} // if mlast

					getLog("id_2_1" + oriention);
					break;
				case 270:
				case 90:// 竖屏
					MobclickAgent.onEvent(context, "id_2_1", ORIENTATION_V);
					if (mLastSBOrientation != -1) {
						MobclickAgent.onEvent(context, "id_2_1",
								ORIENTATION_H_V); // 重新旋转相机后的切换模式
					} // if mlast

					getLog("id_2_1" + oriention);
					break;

				default:
					break;
				}
			} // if
			mLastSBOrientation = oriention; // 调用一次后刷新记录当前状态

		}

		/** 大图轮播，算切换图片次数，切换一次算一次 */
		public static void sandBoxPicBrower(Context context, int picId, int size) {
			// A picId equal to size is reported as 0: with size 5, picId 5 sends "0" while picId 3
			// sends "3". Values above size are sent as they are.
			if (picId == size) {
				MobclickAgent.onEvent(context, "id_2_2", String.valueOf(0)); // 如果id等于数组大小，则置为0，再发送
			} else {
				MobclickAgent.onEvent(context, "id_2_2", String.valueOf(picId));
			}

			getLog("id_2_2" + " id " + picId + " size " + size);

		}

		/** 相册广告点击事件 */
		public static void sandBoxAdClick(Context context) {
			// Bare event, one per album ad click.
			MobclickAgent.onEvent(context, "id_2_3");

			getLog("id_2_3");

		}

		/** 点击相册其他照片事件 */
		public static void sandBoxOtherPic(Context context) {
			// Bare event, one per click on another photo in the album.
			MobclickAgent.onEvent(context, "id_2_5");

			getLog("id_2_5");

		}

		/** 添加特效，保存等统计 */
		public static void sandBoxBigPicBrownLay(Context context) {
			// Bare event, one per call.
			MobclickAgent.onEvent(context, "id_2_6");

			getLog("id_2_6");

		}

		/** 大图批量分享选择相册中分享按钮 */
		public static void sandBoxBigPicChangeBtnClick(Context context,
				String btn) {
			// The caller's btn string is the label; the getLog call leaves it out.
			MobclickAgent.onEvent(context, "id_2_11", btn);

			getLog("id_2_11");

		}

		/**
		 * Calls action.equals, so action must not be null; the five known strings map to labels
		 * under id_2_14, and any other string only produces a GLogger info line, with no event.
		 */
		public static void bigActivityAction(Context context, String action) {
			if (action.equals("share")) {
				MobclickAgent.onEvent(context, "id_2_14",
						UserAction.SANDBOX_BIG_BTN_SHARE); // 发送数据，分享按钮
			} else if (action.equals("replace")) {
				MobclickAgent.onEvent(context, "id_2_14",
						UserAction.SANDBOX_BIG_BTN_REPLACE); // 发送数据，替换特效按钮
			} else if (action.equals("superimpose")) {
				MobclickAgent.onEvent(context, "id_2_14",
						UserAction.SANDBOX_BIG_BTN_SUPERPOSE); // 发送数据，叠加特效按钮
			} else if (action.equals("delete")) {
				MobclickAgent.onEvent(context, "id_2_14",
						UserAction.SANDBOX_BIG_BTN_DELETE); // 发送数据，删除按钮
			} else if (action.equals("camera")) {
				MobclickAgent.onEvent(context, "id_2_14",
						UserAction.SANDBOX_BIG_BTN_CAMERA); // 发送数据，返回相机按钮
			} else {
				GLogger.i("MobclickAgent", String.format(
						"Unkown action. <action:%s>", action));
			}
			getLog(action);
		}

		/** 相册模板拼图事件统计，点了一次就发送一次 */
		public static void btnPuzzleClick(Context context, int viewId) {
			// 0 picks the template puzzle and 1 the splice puzzle under id_2_15; other ids send
			// nothing.
			switch (viewId) {
			case 0:
				MobclickAgent.onEvent(context, "id_2_15", BTN_PUZZLE_TEMPLATE); // 模板拼图
				getLog("id_2_15" + BTN_PUZZLE_TEMPLATE);
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_2_15", BTN_PUZZLE_SPLCIE); // 普通拼图
				getLog("id_2_15" + BTN_PUZZLE_SPLCIE);
				break;
			} // switch

		}

		/**
		 * Setup dialog of the template puzzle: 0 cancels, 1 starts, under id_2_16.
		 */
		public static void btnPuzzleTempClick(Context context, int viewId) {
			switch (viewId) {
			case 0:
				MobclickAgent.onEvent(context, "id_2_16", BTN_PUZZLE_CANCLE); // 取消
				getLog("id_2_16" + BTN_PUZZLE_CANCLE);
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_2_16", BTN_PUZZLE_START); // 开始拼图
				getLog("id_2_16" + BTN_PUZZLE_START);
				break;

			} // switch
		}

		/**
		 * Same labels as btnPuzzleTempClick but under id_2_17, so template and splice setups are
		 * counted apart.
		 */
		public static void btnPuzzleSpliceClick(Context context, int viewId) {
			switch (viewId) {
			case 0:
				MobclickAgent.onEvent(context, "id_2_17", BTN_PUZZLE_CANCLE); // 取消
				getLog("id_2_17" + BTN_PUZZLE_CANCLE);
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_2_17", BTN_PUZZLE_START); // 开始拼图
				getLog("id_2_17" + BTN_PUZZLE_START);
				break;
			} // switch
		}

		/**
		 * Template preview: 0 is back, 1 is save, under id_2_18.
		 */
		public static void puzzleTempPrevbtnClick(Context context, int viewId) {
			switch (viewId) {
			case 0:
				MobclickAgent.onEvent(context, "id_2_18", BTN_PUZZLE_BACK); // 返回
				getLog("id_2_18" + BTN_PUZZLE_BACK);
				break;

			case 1:
				MobclickAgent.onEvent(context, "id_2_18", BTN_PUZZLE_SAVE);// 保存
				getLog("id_2_18" + BTN_PUZZLE_SAVE);
				break;
			} // switch

		}

		/**
		 * Splice preview with the same back and save codes as the template preview, under id_2_19.
		 */
		public static void puzzleSplicePrevbtnClick(Context context, int viewId) {
			switch (viewId) {
			case 0:
				MobclickAgent.onEvent(context, "id_2_19", BTN_PUZZLE_BACK); // 返回
				getLog("id_2_19" + BTN_PUZZLE_BACK);
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_2_19", BTN_PUZZLE_SAVE);// 保存
				getLog("id_2_19" + BTN_PUZZLE_SAVE);
				break;
			} // switch
		}

		/** 某个大图，或者是多图拼接选择拼图张数统计 */
		public static void puzzleSelectPicNum(Context context,
				int puzzleMode, int num) {
			// Mode 0 reports to id_2_20 and every other mode to id_2_21; the picture count becomes
			// a decimal label, so 4 pictures sends "4".
			if (puzzleMode == 0) { // 模板
				MobclickAgent.onEvent(context, "id_2_20", String.valueOf(num));
				getLog("id_2_20" + BTN_PUZZLE_TEMPLATE + num);
			} else { // 普通拼图
				MobclickAgent.onEvent(context, "id_2_21", String.valueOf(num));
				getLog("id_2_21" + "图片拼接" + num);
			}

		}

		/** 2.2.选择特效,每点击一次，算一次使用率 */
		public static void puzzleTemp2Select(Context context, String tempID) {
			// The template id is the label; each call counts one selection.
			MobclickAgent.onEvent(context, "id_2_22", tempID);
			getLog("id_2_22" + tempID);
		}

		/** 2.3.应用特效，每点击一次，算一次使用率 */
		public static void puzzleTemp2Use(Context context, String tempID) {
			// Same as puzzleTemp2Select but under id_2_23, counting applications rather than
			// selections.
			MobclickAgent.onEvent(context, "id_2_23", tempID);
			getLog("id_2_23" + tempID);

		}

		/** 2.4.最后大图拼新图，成功或是失败 */
		public static void puzzleTempSF(Context context, int id) {
			// Here 0 means success and any other value failure, the opposite of SHARE_SUCCESS,
			// where 1 is success.
			if (id == 0) {
				MobclickAgent.onEvent(context, "id_2_24", "模板拼图成功");
				getLog("id_2_24" + "模板拼图成功");
			} else {
				MobclickAgent.onEvent(context, "id_2_24", "模板拼图失败");
				getLog("id_2_24" + "模板拼图失败");
			}
		}

		/** 2.5.编辑图片 */
		public static void puzzleTempOptionBtn(Context context, int btn) {
			// Codes 0 to 4 name the edit tools in order, all under id_2_28; other codes send
			// nothing.
			switch (btn) {
			case 0:
				MobclickAgent.onEvent(context, "id_2_28", "替换");
				getLog("id_2_28" + "替换");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_2_28", "镜像");
				getLog("id_2_28" + "镜像");
				break;
			case 2:
				MobclickAgent.onEvent(context, "id_2_28", "旋转");
				getLog("id_2_28" + "旋转");
				break;
			case 3:
				MobclickAgent.onEvent(context, "id_2_28", "交换位置");
				getLog("id_2_28" + "交换位置");
				break;
			case 4:
				MobclickAgent.onEvent(context, "id_2_28", "图片缩放");
				getLog("id_2_28" + "图片缩放");
				break;
			}
		}

		/** 拼接结果统计 */
		public static void spliceSF(Context context, int id) {
			// 0 is success, every other value failure, under id_2_29.
			if (id == 0) {
				MobclickAgent.onEvent(context, "id_2_29", "拼接成功");
				getLog("id_2_29" + "拼接成功");
			} else {
				MobclickAgent.onEvent(context, "id_2_29", "拼接失败");
				getLog("id_2_29" + "拼接失败");
			}
		}

		/** 声纹播放开关，0为打开，其它为关闭 */
		public static void soundPlayBtn(Context context, int id) {
			// 0 sends the open label and every other value the close label.
			if (id == 0) {
				MobclickAgent.onEvent(context, "id_2_30", "打开");
				getLog("id_2_30" + "打开");
			} else {
				MobclickAgent.onEvent(context, "id_2_30", "关闭");
				getLog("id_2_30" + "关闭");
			}
		}

		/** 拍摄设置界面横竖屏，设置界面，重复发送，不计算时长 */
		private static int mLastSetOrientation = -1;
		/**
		 * Same suppression as the other orientation methods, under id_3_1; the only difference is
		 * that its default branch also calls getLog, and the value is still stored.
		 */
		public static void setLayOriention(Context context, int oriention) {
			if (oriention != mLastSetOrientation) {
				switch (oriention) {
				case 180:
				case 0:// 横屏
					MobclickAgent.onEvent(context, "id_3_1", ORIENTATION_H);
					if (mLastSetOrientation != -1) {
						MobclickAgent.onEvent(context, "id_3_1",
								ORIENTATION_V_H); // 重新旋转相机后的切换模式
					} // if mlast

					getLog("id_3_1" + oriention);
					break;
				case 270:
				case 90:// 竖屏
					MobclickAgent.onEvent(context, "id_3_1", ORIENTATION_V);
					if (mLastSetOrientation != -1) {
						MobclickAgent.onEvent(context, "id_3_1",
								ORIENTATION_H_V); // 重新旋转相机后的切换模式
					} // if mlast

					getLog("id_3_1" + oriention);
					break;

				default:
					getLog("id_3_1" + "other");

					break;
				}
			} // if
			mLastSetOrientation = oriention; // 调用一次后刷新记录当前状态
		}

		/** 相机设置界面，前置相机的相机横竖屏切换 */
		public static void shootLayFrontCameraShootBtnOriention(Context context,
				String oriention) {
			// The orientation string is sent as given under id_3_6; this method has no suppression
			// of repeats.
			MobclickAgent.onEvent(context, "id_3_6", oriention);
			getLog("id_3_6" + oriention);
		}

		/** 相机设置界面，后置相机的相机横竖屏切换 */
		public static void shootLayBackCameraShootBtnOriention(Context context,
				String oriention) {
			// Rear-camera counterpart of the front-camera method, under id_3_7.
			MobclickAgent.onEvent(context, "id_3_7", oriention);
			getLog("id_3_7" + oriention);
		}

		/** 进入专业模式发送结束，后面计算时长 */
		public static void shootLayExpertBtn(Context context) {
			// Bare event marking entry to the expert mode.
			MobclickAgent.onEvent(context, "id_3_14");
			getLog("id_3_14");
		}

		/**
		 * Bare event id_3_15 for the easy mode.
		 */
		public static void shootLayExpertEasy(Context context) {
			MobclickAgent.onEvent(context, "id_3_15");
			getLog("id_3_15");
		}

		/** 简洁模式下锐度调节状态值，close是你滑到50，open滑到50以外 */
		public static void shootLayExpertEasySharpnessState(Context context,
				String state) {
			// The state string is passed through as the label; per the doc comment, callers send
			// close at 50 and open elsewhere.
			MobclickAgent.onEvent(context, "id_3_16", state);
			getLog("id_3_16" + state);
		}

		/** 简洁模式下保存方式，按是否开启SGI分别统计 */
		public static void shootLayExpertEasySaveState(Context context,
				String state) {
			// The SGI flag set through setIsRenderOpen picks the event id: true sends to id_3_17_0
			// and false to id_3_17_1, with the same state label either way.
			if (isRenderOpen) {
				MobclickAgent.onEvent(context, "id_3_17_0", state);
				getLog("id_3_17_0" + state);
			} else {
				MobclickAgent.onEvent(context, "id_3_17_1", state);
				getLog("id_3_17_1" + state);
			}

		}

		/** 构图辅助线，open是开启，close是关闭 */
		public static void shootLayExpertEasyCompositionState(Context context,
				String state) {
			// The state string is the label under id_3_18; optionsSwitch passes OPEN or CLOSE.
			MobclickAgent.onEvent(context, "id_3_18", state);

			getLog("id_3_18" + state);
		}

		/** 分享站点,state:1为已授权,其它为未授权 */
		public static void shootLayExpertShareSiteState(Context context,
				String site, int state) {
			// State 1 goes to id_3_19_1 and every other state to id_3_19_0, with the site name as
			// the label.
			if (state == 1) {
				MobclickAgent.onEvent(context, "id_3_19_1", site);
			} else {
				MobclickAgent.onEvent(context, "id_3_19_0", site);
			}
			getLog("id_3_19" + site + "_" + state);
		}

		/** 云端加载 */
		public static void shootLayExpertCloudLoad(Context context) {
			// Bare event each time a cloud load is reported.
			MobclickAgent.onEvent(context, "id_3_20");

			getLog("id_3_20");
		}

		/** 设置里面参数选择时对应的存储模式 */
		public static void optionsDialog(Context context, String key,
				String value) {
			// The key is matched against a literal, while the value is matched against localized
			// strings read through context, so the value must come from the same string resources.
			// A value matching none of the three sends nothing, and key and value must not be
			// null.
			if (key.equals("pref_camera_pictureautosavemode_key")) {
				if (value.equals(context
						.getString(R.string.pref_pictureautosavemode_auto))) {
					getLog("pref_camera_pictureautosavemode_key" + "Which1"
							+ ":" + value);
					shootLayExpertEasySaveState(context, PIC_SAVE_AUTO); // 保持自动
				} else if (value.equals(context
						.getString(R.string.pref_pictureautosavemode_2sdelay))) {
					shootLayExpertEasySaveState(context, PIC_SAVE_2s); // 保持2秒延迟保存
					getLog("pref_camera_pictureautosavemode_key" + "Which2"
							+ ":" + value);
				} else if (value
						.equals(context
								.getString(R.string.pref_pictureautosavemode_confirmsave))) {
					shootLayExpertEasySaveState(context, PIC_SAVE_CONFIRM); // 保持确认保存
					getLog("pref_camera_pictureautosavemode_key" + "Which3"
							+ ":" + value);
				}

			} // if

		}

		/**
		 * 开关按钮的开启和关闭含义
		 */
		public static void optionsSwitch(Context context, String key,
				boolean isOn) {
			// Two separate ifs, one per preference key; since the literals differ, at most one of
			// them matches a given key, and any other key sends nothing.
			if (key.equals("pref_camera_compositionline_key")) {
				if (isOn) {
					getLog("pref_camera_compositionline_key" + "On" + ":"
							+ isOn);
					shootLayExpertEasyCompositionState(context, OPEN);
				} else {
					getLog("pref_camera_compositionline_key" + "OFF" + ":"
							+ isOn);
					shootLayExpertEasyCompositionState(context, CLOSE);
				}
			} // if
			
			if(key.equals("pref_camera_automatic_enter_effects_model_key")){
				if (isOn) {
					getLog("pref_camera_automatic_enter_effects_model_key" + "On" + ":"
							+ isOn);
					shootLayExpertEasyEnterEffect(context, OPEN);
				} else {
					getLog("pref_camera_automatic_enter_effects_model_key" + "OFF" + ":"
							+ isOn);
					shootLayExpertEasyEnterEffect(context, CLOSE);
				}
			}

		} // optionsSwitch

		/** 拍照模式下在最上面的工具条切换 */
		public static void indicatorBarChange(Context context, String key,
				String state) {
			// Every call is logged through GLogger first; known keys map one-to-one to id_3_21
			// through id_3_29 with state as the label, and an unknown key is logged a second time
			// and sends no event.
			GLogger.i("MobclickAgent", "key:" + key + ";state:" + state);
			if (key.equals("pref_camera_flashmode_key")) { // 闪光灯状态
				MobclickAgent.onEvent(context, "id_3_21", state);
			} else if (key.equals("pref_camera_focusmode_key")) { // 对焦模式
				MobclickAgent.onEvent(context, "id_3_22", state);
			} else if (key.equals("pref_camera_id_key")) { // 前后置摄像头切换
				MobclickAgent.onEvent(context, "id_3_23", state);
			} else if (key.equals("pref_camera_timer_key")) { // 自拍模式
				MobclickAgent.onEvent(context, "id_3_24", state);
			} else if (key.equals("pref_camera_whitebalance_key")) { // 白平衡设置
				MobclickAgent.onEvent(context, "id_3_25", state);
			} else if (key.equals("pref_camera_touchshot_key")) { // 触控拍摄
				MobclickAgent.onEvent(context, "id_3_26", state);
			} else if (key.equals("pref_camera_shotsound_key")) { // 快门声音
				MobclickAgent.onEvent(context, "id_3_27", state);
			} else if (key.equals("pref_camera_debounce_key")) { // 防抖检测
				MobclickAgent.onEvent(context, "id_3_28", state);
			} else if (key.equals("pref_camera_exposure_key")) { // 曝光数值改变
				MobclickAgent.onEvent(context, "id_3_29", state);
			} else {
				GLogger.i("MobclickAgent", String.format(
						"Unkown action. <key:%s><state:%s>", key, state));
			}
		}

		/**
		 * 相机拍照时震动反馈开关和拍照界面方向校正按钮点击
		 */
		public static void cameraOptionSwitch(Context context, int viewId) {
			// Both recognized view ids report under id_3_30 with different labels; any other id
			// sends nothing.
			switch (viewId) {
			case R.id.sw_options_key_vibration_feedback: // 震动反馈开关
				MobclickAgent.onEvent(context, "id_3_30", "防抖检测");
				getLog("id_3_30" + "防抖检测");
				break;
			case R.id.lay_options_pic_redress: // 拍照界面方向校正按钮
				MobclickAgent.onEvent(context, "id_3_30", "照片存储方向矫正");
				getLog("id_3_30" + "照片存储方向矫正");
				break;
			}
		}

		/** 拍照方向校正界面，按钮分别统计 */
		public static void picAdjust(Context context, int btn) {
			// 0 is front, 1 is rear and 2 restores defaults, under id_3_31.
			switch (btn) {
			case 0:
				MobclickAgent.onEvent(context, "id_3_31", "前置");
				getLog("id_3_31" + "前置");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_3_31", "后置");
				getLog("id_3_31" + "后置");
				break;
			case 2:
				MobclickAgent.onEvent(context, "id_3_31", "恢复默认");
				getLog("id_3_31" + "恢复默认");
				break;
			}
		}

		/** 照片预览方向矫正，按钮分别统计 */
		public static void prevAdjust(Context context, int btn) {
			// Same codes and labels as picAdjust, but under id_3_32 for the preview screen.
			switch (btn) {
			case 0:
				MobclickAgent.onEvent(context, "id_3_32", "前置");
				getLog("id_3_32" + "前置");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_3_32", "后置");
				getLog("id_3_32" + "后置");
				break;
			case 2:
				MobclickAgent.onEvent(context, "id_3_32", "恢复默认");
				getLog("id_3_32" + "恢复默认");
				break;
			}
		}

		/** 后置预览界面矫正结果，数字对应含义：如果为0，则是开始矫正，如果1为正确，2为不正确，3为重新矫正，4反馈 */
		public static void backPrevAdjustLay(Context context, int btn) {
			// Codes 0 to 4 follow the doc comment above; values outside that range send nothing.
			switch (btn) {
			case 0:
				MobclickAgent.onEvent(context, "id_3_33", "开始矫正");
				getLog("id_3_33" + "开始矫正");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_3_33", "正确");
				getLog("id_3_33" + "正确");
				break;
			case 2:
				MobclickAgent.onEvent(context, "id_3_33", "不正确");
				getLog("id_3_33" + "不正确");
				break;
			case 3:
				MobclickAgent.onEvent(context, "id_3_33", "重新矫正");
				getLog("id_3_33" + "重新矫正");
				break;
			case 4:
				MobclickAgent.onEvent(context, "id_3_33", "反馈");
				getLog("id_3_33" + "反馈");
				break;
			}
		}

		/** 前置预览界面矫正结果 */
		public static void frontPrevAdjustLay(Context context, int btn) {
			// Front-camera counterpart with the same five codes, under id_3_34.
			switch (btn) {
			case 0:
				MobclickAgent.onEvent(context, "id_3_34", "开始矫正");
				getLog("id_3_34" + "开始矫正");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_3_34", "正确");
				getLog("id_3_34" + "正确");
				break;
			case 2:
				MobclickAgent.onEvent(context, "id_3_34", "不正确");
				getLog("id_3_34" + "不正确");
				break;
			case 3:
				MobclickAgent.onEvent(context, "id_3_34", "重新矫正");
				getLog("id_3_34" + "重新矫正");
				break;
			case 4:
				MobclickAgent.onEvent(context, "id_3_34", "反馈");
				getLog("id_3_34" + "反馈");
				break;
			}

		}

		/**
		 * SGI开启和关闭状态统计，0为关闭，其它为开启
		 */
		public static void renderState(Context context, int state) {
			// 0 means closed and any other value open, the reverse of sandBoxCloudUploadState,
			// where 0 means open.
			if (state == 0) {
				MobclickAgent.onEvent(context, "id_3_35", "close");
				getLog("id_3_35" + "close");
			} else {
				MobclickAgent.onEvent(context, "id_3_35", "open");
				getLog("id_3_35" + "open");
			}
		}

		/** SGI模式保存方式统计 */
		public static void renderPicSaveState(Context context, int state) {
			// 0, 1 and 2 name the three save modes under id_3_36; normalPicSaveState uses the same
			// codes under id_3_38.
			switch (state) {
			case 0:
				MobclickAgent.onEvent(context, "id_3_36", "自动保存");
				getLog("id_3_36" + "自动保存");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_3_36", "预览2s保存");
				getLog("id_3_36" + "预览2s保存");
				break;
			case 2:
				MobclickAgent.onEvent(context, "id_3_36", "手动保存");
				getLog("id_3_36" + "手动保存");
				break;
			}
		}

		/** 关于界面选项："去点评", "更新检测", "服务声明" */
		public static void aboutOption(Context context, int state) {
			// 0 to 2 map to the three about-screen options; the default branch sends nothing.
			switch (state) {
			case 0:
				MobclickAgent.onEvent(context, "id_3_37", "去点评");
				getLog("id_3_37" + "去点评");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_3_37", "更新检测");
				getLog("id_3_37" + "更新检测");
				break;
			case 2:
				MobclickAgent.onEvent(context, "id_3_37", "服务声明");
				getLog("id_3_37" + "服务声明");
				break;
			default:
				break;
			}
		}

		/** 各种普通模式下的保存方式 */
		public static void normalPicSaveState(Context context, int state) {
			// Same code table as renderPicSaveState, kept under a separate id so SGI and normal
			// saves are counted apart.
			switch (state) {
			case 0:
				MobclickAgent.onEvent(context, "id_3_38", "自动保存");
				getLog("id_3_38" + "自动保存");
				break;
			case 1:
				MobclickAgent.onEvent(context, "id_3_38", "预览2s保存");
				getLog("id_3_38" + "预览2s保存");
				break;
			case 2:
				MobclickAgent.onEvent(context, "id_3_38", "手动保存");
				getLog("id_3_38" + "手动保存");
				break;
			}
		}

		/** 简洁模式下自动进入开启特效按钮统计，开启未开启 */
		public static void shootLayExpertEasyEnterEffect(Context context,
				String state) {
			// Receives OPEN or CLOSE from optionsSwitch and sends it under id_3_39.
			MobclickAgent.onEvent(context, "id_3_39", state);
			getLog("id_3_39" + state);
		}

		/** 进入分享界面时发送一次 */
		public static void shareLay(Context context) {
			// Bare event sent on entering the share screen.
			MobclickAgent.onEvent(context, "id_4_1");
			getLog("id_4_1");
		}

		/** 分享，立即分享按钮 ，看那个站点点了多少次，分别发送图片分享 */
		// 0 failure; 1 success.
		public static void shareLayShareNowResualt(Context context, String site,
				int resualt) {
			// Only SHARE_SUCCESS goes to id_4_4_1; every other result goes to id_4_4_0, with the
			// site as the label.
			if (resualt == SHARE_SUCCESS) {
				MobclickAgent.onEvent(context, "id_4_4_1", site);
			} else {
				MobclickAgent.onEvent(context, "id_4_4_0", site);
			}

			getLog("id_4_4" + site + "_" + resualt);
		}

		public static void shareStatForWeChat(final Context context,
				final String platform) {
			new Thread(new Runnable() {
				@Override
				public void run() {
				}
			}).start();
		}

		/** 分享，微信按钮点击和微信朋友圈，每点击一个就发送一次 */
		public static void shareLayBtn(Context context, int ViewId) {
			// 11 and 12 are the two recognized button codes; the first label is a literal rather
			// than SHARE_SITE_WEICHART, and other codes send nothing.
			switch (ViewId) {
			case 11: // 微信按钮
				MobclickAgent.onEvent(context, "id_4_2", "微信按钮");
				getLog("id_4_2 " + "微信按钮");
				break;
			case 12: // 微信朋友圈
				MobclickAgent.onEvent(context, "id_4_2",
						SHARE_SITE_WEICHART_FRIEND);
				getLog("id_4_2 " + SHARE_SITE_WEICHART_FRIEND);
				break;
			}
		}

		/** 分享，设置标签，在编辑文字界面，添加一次发送一次 */
		public static void shareLayTag(Context context) {
			// Bare event, one per tag added in the text editor.
			MobclickAgent.onEvent(context, "id_4_5");
			getLog("id_4_5");
		}

		/** 分享每点击一次A，发送一次 */
		public static void shareLayA(Context context) {
			// Bare event per call.
			MobclickAgent.onEvent(context, "id_4_6");
			getLog("id_4_6");
		}

		/** 分享，定位，每点击一次定位，发多一次数据 */
		public static void shareLayLocation(Context context) {
			// Bare event, one per location click.
			MobclickAgent.onEvent(context, "id_4_7");
			getLog("id_4_7");
		}

		/** 分享，主题，进入主题界面时，发送一次 */
		public static void shareLayThemeLay(Context context) {
			// Bare event on entering the theme screen.
			MobclickAgent.onEvent(context, "id_4_8");
			getLog("id_4_8");
		}

		/** 分享，大图，成功进入，就发送一次 */
		public static void shareLayThemeLayBigBrowe(Context context) {
			// Bare event when the large image opens.
			MobclickAgent.onEvent(context, "id_4_9");
			getLog("id_4_9");
		}

		/** 分享，大图点击，多次发送 */
		public static void shareLayThemeLayBigBroweUse(Context context) {
			// Sends id_4_10 with no label, the same id that shareLayThemeTempUse sends with a
			// template-id label.
			MobclickAgent.onEvent(context, "id_4_10");
			getLog("id_4_9");

		}

		/** 点击了主题分类的模板 */
		public static void shareLayThemeTempUse(Context context, String tempId) {
			// A null template id sends nothing, so only real template clicks are counted.
			if (tempId != null) {
				MobclickAgent.onEvent(context, "id_4_10", tempId);
				getLog("id_4_10" + tempId);
			}
		}

		/** 更多站点页面发送一次统计 */
		public static void shareLayMoreSiteBlind(Context context) {
			// Bare event for the more-sites page.
			MobclickAgent.onEvent(context, "id_4_11");
			getLog("id_4_11");
		}

		/** 其它站点授权，站点名称，1为已授权，其它为未授权 */
		public static void shareLaySiteBlindResualt(Context context,
				String site, int resualt) {
			// Only SITE_BLIND_STATE_SUCCESS goes to id_4_12_1; all other results go to id_4_12_0.
			if (resualt == SITE_BLIND_STATE_SUCCESS) {
				MobclickAgent.onEvent(context, "id_4_12_1", site);
			} else {
				MobclickAgent.onEvent(context, "id_4_12_0", site);
			}
			getLog("id_4_12" + site + "_" + resualt);
		}

		/** 分享按钮使用，1为大图上面的分享，其它为分享界面分享 */
		public static void shareSoundBtn(Context context, int btnId) {
			// 1 means the share button on the large image; any other id is counted as the
			// share-screen button.
			if (btnId == 1) {
				MobclickAgent.onEvent(context, "id_4_13", "大图分享按钮");
			} else {
				MobclickAgent.onEvent(context, "id_4_13", "分享界面分享按钮");
			}

			getLog("id_4_13" + "_" + btnId);
		}

		/** 进入云同步界面 */
		public static void sandBoxCloudLay(Context context) {
			// Bare event on entering the cloud sync screen.
			MobclickAgent.onEvent(context, "id_5_4");
			getLog("id_5_4");
		}

		/** 到达云同步界面后，点击加载后的显示结果，加载成功，还是失败 */
		public static void sandBoxCloudLayLoadResualt(Context context,
				String resualt) {
			// The result string is the label under id_5_5; the caller supplies its wording.
			MobclickAgent.onEvent(context, "id_5_5", resualt);
			getLog("id_5_5");
		}

		/** 点击取消按钮事件，发送一次 */
		public static void sandBoxCloudLayCancle(Context context) {
			// Bare event per cancel click.
			MobclickAgent.onEvent(context, "id_5_6");
			getLog("id_5_6");
		}

		/** 如果不是登陆状态，弹出注册界面，注册成功还是失败，算计算注册率 */
		public static void sandBoxCloudLayRegisterResualt(Context context,
				String resualt) {
			// The registration result string is passed straight through as the label under id_5_7.
			MobclickAgent.onEvent(context, "id_5_7", resualt);
			getLog("id_5_7");
		}

		/** 网络切换后的选项结果 */
		public static void sandBoxCloudLayUseNet(Context context, String net,
				int state) {

			// State 1 goes to id_5_9_1 and any other state to id_5_9_0, with the network name as
			// the label.
			if (state == 1) {
				MobclickAgent.onEvent(context, "id_5_9_1", net);
			} else {
				MobclickAgent.onEvent(context, "id_5_9_0", net);
			}
			getLog("id_5_9" + net + state);
		}

		/** 点击加载离线照片后，发送统计，算使用率 */
		public static void sandBoxCloudLayLoad(Context context) {
			// Bare event per offline-load click.
			MobclickAgent.onEvent(context, "id_5_10");
			getLog("id_5_10");
		}

		/** 统计云同步开关，0为open，其它为close */
		public static void sandBoxCloudUploadState(Context context, int state) {
			// 0 sends open and every other value close, under id_5_11.
			if (state == 0) {
				MobclickAgent.onEvent(context, "id_5_11", "open");
				getLog("id_5_11");
			} else {
				MobclickAgent.onEvent(context, "id_5_11", "close");
				getLog("id_5_11");
			}
		}

		/** 进行定时同步选择 */
		public static void sandBoxCloudTimeChoose(Context context, String time) {
			// The chosen interval string is sent unchanged as the label.
			MobclickAgent.onEvent(context, "id_5_12", time);
			getLog("id_5_12" + time);
		}

		/** 创意相机竖屏，横屏切换统计 */
		private static int mLastSceneOrientation = -1;
		/**
		 * Applies the usual change-only reporting under id_6_1, then sends a second, label-less
		 * event on every call, repeats included.
		 */
		public static void sceneCameraOriention(Context context, int oriention) {
			if (oriention != mLastSceneOrientation) {
				switch (oriention) {
				case 180:
				case 0:// 横屏
					MobclickAgent.onEvent(context, "id_6_1", ORIENTATION_H);
					if (mLastSceneOrientation != -1) {
						MobclickAgent.onEvent(context, "id_6_1",
								ORIENTATION_V_H); // 重新旋转相机后的切换模式
					} // if mlast

					break;
				case 270:
				case 90:// 竖屏
					MobclickAgent.onEvent(context, "id_6_1", ORIENTATION_V);
					if (mLastSceneOrientation != -1) {
						MobclickAgent.onEvent(context, "id_6_1",
								ORIENTATION_H_V); // 重新旋转相机后的切换模式
					} // if mlast

					break;

				default:
					break;
				}
			} // if
			mLastSceneOrientation = oriention; // 调用一次后刷新记录当前状态

			// The id is built by appending the raw value: 90 gives "id_6_190" and 0 gives
			// "id_6_10", so each distinct value becomes its own event id.
			MobclickAgent.onEvent(context, "id_6_1" + oriention); // 竖屏，横屏使用统计
			getLog("id_6_1" + "_" + oriention);

		}

		/**
		 * 从拍摄页进入创意相机，发一次埋点数据，算拍摄页面使用率和创意相机使用率
		 */
		public static void shootLayToSceneLay(Context context) {
			// Bare event per entry from the shooting page into the scene camera.
			MobclickAgent.onEvent(context, "id_6_4");

			getLog("id_6_4");

		}

		/**
		 * 从创意相机切换到拍摄页面，成功就发一次，算使用率
		 * */
		public static void shootLayToSceneLayToShootLay(Context context) {
			// Bare event per switch back to the shooting page.
			MobclickAgent.onEvent(context, "id_6_5");

			getLog("id_6_5");

		}

		/**
		 * 点中创意场景里模板的模板，发一次数据，算使用率
		 */
		public static void shootLaySceneTmeplateUse(Context context,
				String childID) {
			// A null child id sends nothing; otherwise it becomes the label under id_6_6.
			if (childID != null) {
				MobclickAgent.onEvent(context, "id_6_6", childID);
				getLog("id_6_6" + "_" + childID);
			}
		}

		/** 推送复杂类型消息 --- 通知收到的占位统计 --- 通知点击率 --- 使用率 */
		public static void pushComplexNoti(Context context, String id) {
			// Complex push messages use id_7_0 to id_7_2 for received, clicked and used; each
			// skips a null id.
			if (id != null) {
				MobclickAgent.onEvent(context, "id_7_0", id);
				getLog("id_7_0" + "_" + id);
			}
		}

		/**
		 * Click step of the complex push group; a null id sends nothing.
		 */
		public static void pushComplexClick(Context context, String id) {
			if (id != null) {
				MobclickAgent.onEvent(context, "id_7_1", id);
				getLog("id_7_1" + "_" + id);
			}
		}

		/**
		 * Use step of the complex push group, under id_7_2.
		 */
		public static void pushComplexUse(Context context, String id) {
			if (id != null) {
				MobclickAgent.onEvent(context, "id_7_2", id);
				getLog("id_7_2" + "_" + id);
			}
		}

		/** 推送轻松娱乐类型消息 --- 通知收到的占位统计 --- 通知点击率 */
		public static void pushLiteNoti(Context context, String id) {
			// Lite push messages have only received and clicked steps, id_7_3 and id_7_4.
			if (id != null) {
				MobclickAgent.onEvent(context, "id_7_3", id);
				getLog("id_7_3" + "_" + id);
			}
		}

		/**
		 * Click step of the lite group; null ids are skipped.
		 */
		public static void pushLiteClick(Context context, String id) {
			if (id != null) {
				MobclickAgent.onEvent(context, "id_7_4", id);
				getLog("id_7_4" + "_" + id);
			}
		}

		/** 推送特效失效类型消息 --- 通知收到的占位统计 --- 通知点击率 --- 使用率 */
		public static void pushSpecialNoti(Context context, String id) {
			// Effect-expiry pushes use id_7_5 to id_7_7 for received, clicked and used.
			if (id != null) {
				MobclickAgent.onEvent(context, "id_7_5", id);
				getLog("id_7_5" + "_" + id);
			}
		}

		/**
		 * Click step of the effect-expiry group.
		 */
		public static void pushSpecialClick(Context context, String id) {
			if (id != null) {
				MobclickAgent.onEvent(context, "id_7_6", id);
				getLog("id_7_6" + "_" + id);
			}
		}

		/**
		 * Use step of the effect-expiry group; like every push method, it sends nothing for a null
		 * id.
		 */
		public static void pushSpecialUse(Context context, String id) {
			if (id != null) {
				MobclickAgent.onEvent(context, "id_7_7", id);
				getLog("id_7_7" + "_" + id);
			}
		}
	} // UserAction

}
