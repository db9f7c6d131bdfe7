/*
 * Turns navigation events into update calls on one BNEventDialog; each event is an integer
 * eventType with its payload in a Bundle. getInstance lazily creates a single shared handler, and
 * its dialog is built from the context passed on first creation. Later calls reuse that handler
 * and only replace the stored context. handleNaviEvent switches on eventType, reads the Bundle
 * keys that case expects, and decodes image byte arrays into Bitmaps before passing them to the
 * dialog.
 */
package com.example.user.ddkd.GPSLocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 将导航事件分发到 BNEventDialog 进行显示
 */
public class BNEventHandler {

	/**
	 * Shared instance, created at most once by getInstance.
	 */
	private static BNEventHandler handler = null;
	private BNEventDialog mEventDialog = null;
	private Context context;

	/**
	 * The dialog is created once here and keeps this first context for its whole lifetime.
	 */
	private BNEventHandler(Context ctx) {
		if (mEventDialog == null) {
			mEventDialog = new BNEventDialog(ctx);
		}

	}

	/**
	 * Double-checked creation: the second null test inside the class lock stops two threads that
	 * both saw null from each building an instance. Once an instance exists, each call stores ctx
	 * on it without rebuilding the dialog.
	 */
	public static BNEventHandler getInstance(Context ctx) {
		if (handler == null && ctx != null) {
			synchronized (BNEventHandler.class) {
				if (handler == null) {
					handler = new BNEventHandler(ctx);
				}
			}
		} else {
			handler.context = ctx;
		}
		return handler;
	}

	public void handleNaviEvent(int eventType, int eventCode, int type,
			Bundle data) {
		if (data != null) {
			data.toString();
		}
		switch (eventType) {
		case 5: // GPS开启
			mEventDialog.updateLocateState(true);
			break;
		case 6: // 定位数据不可用
			mEventDialog.updateLocateState(false);
			break;
		// 获取转向图标
		case 17: {
			// The icon arrives as encoded image bytes, and decodeByteArray decodes the whole array
			// from offset 0 through its length.
			byte[] bitmap = data.getByteArray("road_turn_icon");
			Bitmap turnBitmap = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
			mEventDialog.updateTurnIcon(turnBitmap);
			break;
		}
		// 获取距离下一转向口的距离
		case 18: {
			String turnDistance = data.getString("road_turn_distance");
			mEventDialog.updateGoDistanceTx(turnDistance);
			// One distance string feeds two separate dialog fields.
			mEventDialog.updateAlongMeters(turnDistance);
			break;
		}
		// 获取下一条道路名称
		case 19: {
			String nextRoadName = data.getString("next_road_name");
			// TextUtils.isEmpty is true for null or empty text, so a missing name leaves the road
			// name already shown unchanged.
			if (!TextUtils.isEmpty(nextRoadName)) {
				mEventDialog.updateNextRoad(nextRoadName);
			}
			break;
		}
		// 获取当前道路名称
		case 20: {
			String currentRoadName = data.getString("current_road_name");
			if (!TextUtils.isEmpty(currentRoadName)) {
				mEventDialog.updateCurrentRoad(currentRoadName);
			}
			break;
		}
		// 获取距到达还有多远距离
		case 21: {
			String distance = data.getString("remain_distance");
			mEventDialog.updateRemainDistance(distance);
			break;
		}
		// 获取距到达还有多长时间
		case 22: {
			String time = data.getString("remain_time");
			if (!TextUtils.isEmpty(time)) {
				mEventDialog.updateRemainTime(time);
			}
			break;
		}
		// 大全景图
		case 24: {
			int labelType = data.getInt("type");
			byte[] arrowBytes = data.getByteArray("arrow_bmp");
			byte[] bgBytes = data.getByteArray("bg_bmp");
			// Arrow and background come as separate byte arrays, so each is decoded on its own
			// before both are passed along with the label type.
			Bitmap bmpArrow = BitmapFactory.decodeByteArray(arrowBytes, 0, arrowBytes.length);
			Bitmap bmpBg = BitmapFactory.decodeByteArray(bgBytes, 0, bgBytes.length);
			mEventDialog.onEnlageShow(labelType,bmpArrow,bmpBg);
			break;
		}
		case 25:{
			//剩余多少米
			String remainDistance = data.getString("remain_distance");
			//路口的名称
			String roadName = data.getString("road_name");
			//用于更新进度条
			int progress = data.getInt("progress");
			break;
		}
		case 26:
			mEventDialog.onEnlargeHide();
			break;
		// 距离、时间、过路费、红绿灯数、油费
		case 27: {
			int distance = data.getInt("distance");
			int time = data.getInt("time");
			int tollFees = data.getInt("toll_fees");
			int lightsCount = data.getInt("lights_count");
			int gasMoney = data.getInt("gas_money");
			break;
		 }
		// 获取前方服务区信息
		case 31: {
			String way1 = data.getString("first_service_name");
            int dis1 = data.getInt("first_service_distance");
            String way2 = data.getString("second_service_name");
            int dis2 = data.getInt("second_service_distance");
			break;
		 }
		// 用于更新实时车速
		case 32: {
			// For this event the speed is carried in eventCode itself, not in the Bundle; for
			// example, 60 becomes the text "60".
			mEventDialog.updateCurrentSpeed(String.valueOf(eventCode));
			break;
		}
		case 33: {
			boolean isAlong = data.getBoolean("is_along");
			break;
		}
		default:
			break;
		}
	};

}
