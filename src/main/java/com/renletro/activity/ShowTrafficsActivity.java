/*
 * Abstract map screen that fetches traffic points around the camera target, draws them as markers
 * filtered by type, and opens details when a marker is clicked. Each camera change posts a
 * TrafficMarks request. A successful response replaces mTraffics, and updateMarkers then rebuilds
 * both the map markers and the marker-to-traffic map. The type filter is a static object shared by
 * every instance and is edited through a dialog. A marker click routes by type to a detail
 * activity, a video lookup or a detail request that ends in a dialog. Subclasses choose the big
 * kind sent with each request.
 */
package com.renletro.activity;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.renletro.dialogs.TrafficPlayDialog;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.enums.ETrafficType;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.OnClickVideoItem;
import com.renletro.models.TrafficInfo;
import com.renletro.models.TrafficRiderShare;
import com.renletro.models.VideoListItem;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShowTrafficsActivity extends MapLocationActivity
{
	/**
	 * Holds one show/hide flag per ETrafficType, indexed by ordinal. The constructor turns on road
	 * work, accidents and real-time traffic, and every other type starts hidden.
	 */
	class ShowTypeFilter
	{
		/**
		 * The array is sized from values().length, so every enum constant has a slot.
		 */
		private boolean[] mFilters = new boolean[ETrafficType.values().length];

		public ShowTypeFilter()
		{
			setFilter(ETrafficType.ROAD_WORK, true);
			setFilter(ETrafficType.TRAFFIC_ACCIDENT, true);
			setFilter(ETrafficType.REAL_TIME_TRAFFIC, true);
		}

		public boolean getFilter(ETrafficType type)
		{
			return mFilters[type.ordinal()];
		}

		public void setFilter(ETrafficType type, boolean bShow)
		{
			mFilters[type.ordinal()] = bShow;
		}
	}

	/**
	 * Static, so the filter choices carry across every instance of every subclass for the life of
	 * the process. It is created on the first onCreate.
	 */
	protected static ShowTypeFilter	SHOW_TYPE_FILTER;

	protected List<TrafficInfo>		mTraffics;
	/**
	 * Links each marker now on the map to its traffic entry. onMarkerClick looks entries up here,
	 * and updateMarkers rebuilds the map from scratch.
	 */
	protected Map<Marker, TrafficInfo>		mMapMakerTraffics;

	protected Button				vBtnSetFilters;

	/**
	 * The most recently started request. onDestroy cancels whichever request is held at that
	 * moment.
	 */
	protected OkHttpPostTask		mHttpTask;
	private TrafficPlayDialog mDlgSpeech;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mTraffics = new ArrayList<TrafficInfo>();
		mMapMakerTraffics = new HashMap<Marker, TrafficInfo>();

		// Only the first activity creates the filter, and later activities reuse it with whatever
		// the user last saved.
		if (SHOW_TYPE_FILTER == null)
		{
			SHOW_TYPE_FILTER = new ShowTypeFilter();
		}

		vBtnSetFilters = (Button)findViewById(R.id.lay_btn_filter);
		vBtnSetFilters.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialogFilterTrafficType();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (mHttpTask != null)
		{
			mHttpTask.doCancel();
		}
	}

	@Override
	protected void onChangedCameraPosition()
	{
		// Every camera move sends a fresh request centred on the new target. requestTraffics
		// cancels the one still in flight.
		requestTraffics();
	}

	/**
	 * Removes every current marker, then adds one marker per traffic whose type passes the filter.
	 * The icon comes from the type index and is anchored at its centre on the coordinate. For
	 * example, four traffics with one of a hidden type give three markers and three map entries.
	 */
	protected void updateMarkers()
	{
		// The markers must be removed before clear(), or they would stay on the map with no entry
		// linking them to a traffic.
		for (final Marker m : mMapMakerTraffics.keySet())
		{
			m.remove();
		}
		mMapMakerTraffics.clear();

		for (int i = 0; i < mTraffics.size(); i++)
		{
			final TrafficInfo traffic = mTraffics.get(i);

			if (SHOW_TYPE_FILTER.getFilter(traffic.getTrafficType()))
			{
				final int iconId = ETrafficType.getSectionMapMarkResource(traffic.getTrafficType().getIndex());

				LatLng trafficLocation = new LatLng(traffic.getLatitude(), traffic.getLongitude());

				// 添加新的Markers
				Marker maker = aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(trafficLocation)
							.icon(BitmapDescriptorFactory.fromBitmap((BitmapFactory.decodeResource(getResources(), iconId)))));
				mMapMakerTraffics.put(maker, traffic);
			}
		}
	}

	/**
	 * Each toggle keeps its state in the view's selected flag, and a tap flips it. The filter is
	 * written only on OK, so Cancel discards any edits. The dialog cannot be cancelled by back or
	 * an outside touch, so one of the two buttons must be used.
	 */
	private void showDialogFilterTrafficType()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_select_traffic_types);
		dialog.setCancelable(false);

		// The dialog is shown before its views are looked up, and the content view was already set
		// above.
		dialog.show();

		final View chkRoadWork = dialog.findViewById(R.id.iv_road_work);
		chkRoadWork.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.setSelected(!v.isSelected());
			}
		});
		// Each toggle starts out matching the saved filter.
		chkRoadWork.setSelected(SHOW_TYPE_FILTER.getFilter(ETrafficType.ROAD_WORK));

		final ImageView chkTrafficAccident = (ImageView)dialog.findViewById(R.id.iv_traffic_accident);
		chkTrafficAccident.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.setSelected(!v.isSelected());
			}
		});
		chkTrafficAccident.setSelected(SHOW_TYPE_FILTER.getFilter(ETrafficType.TRAFFIC_ACCIDENT));

		final ImageView chkRiderShare = (ImageView)dialog.findViewById(R.id.iv_rider_share);
		chkRiderShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.setSelected(!v.isSelected());
			}
		});
		chkRiderShare.setSelected(SHOW_TYPE_FILTER.getFilter(ETrafficType.RIDERS_SHARE));

		final ImageView chkElecSpeed = (ImageView)dialog.findViewById(R.id.iv_electronic_speed);
		chkElecSpeed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.setSelected(!v.isSelected());
			}
		});
		chkElecSpeed.setSelected(SHOW_TYPE_FILTER.getFilter(ETrafficType.ELEC_TACHOMETER));

		// This toggle drives ROAD_VIDEO. The dialog never edits REAL_TIME_TRAFFIC, so that type
		// keeps the value the constructor gave it.
		final ImageView chkRealTimeTraffic = (ImageView)dialog.findViewById(R.id.iv_real_video);
		chkRealTimeTraffic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.setSelected(!v.isSelected());
			}
		});
		chkRealTimeTraffic.setSelected(SHOW_TYPE_FILTER.getFilter(ETrafficType.ROAD_VIDEO));
		
		Button btnOK = (Button)dialog.findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// On OK the markers are redrawn from the cached mTraffics without a new request.
				dialog.dismiss();

				// 保存参数
				SHOW_TYPE_FILTER.setFilter(ETrafficType.ROAD_WORK, chkRoadWork.isSelected());
				SHOW_TYPE_FILTER.setFilter(ETrafficType.TRAFFIC_ACCIDENT, chkTrafficAccident.isSelected());
				SHOW_TYPE_FILTER.setFilter(ETrafficType.RIDERS_SHARE, chkRiderShare.isSelected());
				SHOW_TYPE_FILTER.setFilter(ETrafficType.ELEC_TACHOMETER, chkElecSpeed.isSelected());
				SHOW_TYPE_FILTER.setFilter(ETrafficType.ROAD_VIDEO, chkRealTimeTraffic.isSelected());

				// 更新显示内容
				updateMarkers();
			}
		});

		Button btnCancel = (Button)dialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds the request payload from the camera target coordinates, the subclass's big kind as an
	 * ordinal in Pos, Kind 0 and Radius 3. These fields are filled only when mCurLocation is set,
	 * so otherwise the payload is an empty object. It returns null on JSONException.
	 */
	protected JSONObject getHttpParamsGetTraffics()
	{
		JSONObject jo = new JSONObject();

		try
		{
			if (mCurLocation != null)
			{
				jo.put("Latitude", mCurCameraPosition.target.latitude);
				jo.put("Longitude", mCurCameraPosition.target.longitude);
				jo.put("Pos", getTrafficBigKind().ordinal());
				jo.put("Kind", 0);
				jo.put("Radius", 3);
			}

			return jo;
		}
		catch (JSONException e)
		{
			Log.e("YouTu", "ShowTrafficsActivity::getHttpParamsGetTraffics() -> " + e.getMessage());

			return null;
		}
	}

	/**
	 * Posts the JSON as the data form field. A valid reply with errCode 0 is parsed element by
	 * element, and an element without "kind" or with an unknown kind is dropped. For example, four
	 * elements where one lacks kind give three traffics. On a non-zero code or a JSON error, the
	 * old list and markers stay as they are.
	 */
	protected void requestTraffics()
	{
		FormBody body = new FormBody.Builder()
			.add("data", getHttpParamsGetTraffics().toString())
			.build();

		if (body != null)
		{
			// The previous fetch is cancelled so that an older response cannot arrive after a
			// newer one.
			if (mHttpTask != null)
			{
				mHttpTask.doCancel();
			}

			mHttpTask = OkHttpPostTask.newInstance("TrafficMarks");
			mHttpTask.doRequest(this, body, new HttpCallListener()
			{
				@Override
				public void onReceived(String resp)
				{
					try
					{
						JSONObject joResult = MiscUtils.checkValidHttpResponse(ShowTrafficsActivity.this, resp);
						if (joResult != null)
						{
							// 返回码
							int errCode = joResult.getInt("errCode");
							// 返回消息
							String errMsg = joResult.getString("errMsg");

							if (errCode == 0)
							{
								JSONArray jaServerTrafficMarker = joResult.getJSONArray("data");
								if (jaServerTrafficMarker != null)
								{
									List<TrafficInfo> tmpTraffics = new ArrayList<TrafficInfo>();
									for (int i = 0; i < jaServerTrafficMarker.length(); i++)
									{
										JSONObject JoTrafficMarker = jaServerTrafficMarker.getJSONObject(i);

										ETrafficType trafficType = null;
										if (JoTrafficMarker.has("kind"))
										{
											trafficType = ETrafficType.getSection(JoTrafficMarker.getInt("kind"));
										}
										if (trafficType != null)
										{
											// createTraffic picks the TrafficInfo subclass that
											// matches the type before the element is parsed into
											// it.
											TrafficInfo traffic = TrafficInfo.createTraffic(trafficType);
											traffic.parse(JoTrafficMarker);
											// Setting the type after parse guarantees that the
											// entry ends up with the type derived from kind.
											traffic.setTrafficType(trafficType);

											tmpTraffics.add(traffic);
										}
									}

									// The new list replaces the old one as a whole, and only after
									// every element has been read.
									mTraffics = tmpTraffics;
									updateMarkers();
								}
							}
						}
					}
					catch (JSONException e)
					{
						Log.e("YouTu",
							"ShowTrafficsActivity::requestTraffics() -> " + e.getMessage());
					}
				}
			});
		}
	}

	// 请求服务器得到交通摄像头的实时视频
	private void requestVideoInfo(final TrafficInfo traffic){
		// Sends the traffic's id as VideoId and hides the loader as soon as any reply arrives. A
		// non-zero error code shows the server message. Otherwise the reply is parsed into a
		// VideoListItem and handed to OnClickVideoItem.
		FormBody body = new FormBody.Builder()
			.add("data", getHttpParamsGetVideoDetail(traffic).toString())
			.build();

		if (body != null)
		{
			showLoader(true, false);

			mHttpTask = OkHttpPostTask.newInstance("VideoInfo");
			mHttpTask.doRequest(this, body, new HttpCallListener()
			{
				@Override
				public void onReceived(String resp)
				{
					showLoader(false);

					try
					{
						JSONObject joResult = MiscUtils.checkValidHttpResponse(ShowTrafficsActivity.this, resp);
						if (joResult != null)
						{
							// 返回码
							int errCode = joResult.getInt("errCode");
							// 返回消息
							String errMsg = joResult.getString("errMsg");

							if (errCode == 0)
							{
								JSONObject joTrafficItem = joResult.getJSONObject("data");
								if (joTrafficItem != null)
								{
									VideoListItem videoItem = new VideoListItem();
									videoItem.parse(joTrafficItem);
									
									// A video id of 0 is treated as no playable video, so an error
									// toast is shown instead of playing.
									if(videoItem.getVideoId() == 0){
										toShowToast(R.string.play_traffic_video_error);
										return;
									}

									OnClickVideoItem processClick = new OnClickVideoItem(ShowTrafficsActivity.this, videoItem);
									processClick.process();
								}
							}
							else
							{
								toShowToast(errMsg);
							}
						}
					}
					catch (JSONException e)
					{
						Log.e("YouTu",
							"ShowTrafficsActivity::requestVideoInfo() -> " + e.getMessage());
					}
				}
			});
		}
	}

	private void showDialogTraffic(TrafficInfo traffic)
	{
		// The dialog title is the name resource of the traffic's type, and setTraffic is called
		// after show().
		mDlgSpeech = new TrafficPlayDialog(this);
		mDlgSpeech.setCancelable(false);
		mDlgSpeech.setTitle(ETrafficType.getSectionNameResource(traffic.getTrafficType().getIndex()));
		mDlgSpeech.show();

		mDlgSpeech.setTraffic(traffic);
	}

	// 得到请求实时视频的时候的参数
	protected JSONObject getHttpParamsGetVideoDetail(TrafficInfo traffic){
		JSONObject jo = new JSONObject();

		try
		{
			// The traffic id is sent under the VideoId key, while the detail request sends it
			// under Id.
			jo.put("VideoId", traffic.getId());

			return jo;
		}
		catch (JSONException e)
		{
			Log.e("YouTu", "ShowTrafficsActivity::getHttpParamsGetTrafficDetail() -> " + e.getMessage());

			return null;
		}
	}
	
	protected JSONObject getHttpParamsGetTrafficDetail(TrafficInfo traffic)
	{
		JSONObject jo = new JSONObject();

		try
		{
			jo.put("Id", traffic.getId());

			return jo;
		}
		catch (JSONException e)
		{
			Log.e("YouTu", "ShowTrafficsActivity::getHttpParamsGetTrafficDetail() -> " + e.getMessage());

			return null;
		}
	}

	protected void requestTrafficDetail(final TrafficInfo traffic)
	{
		FormBody body = new FormBody.Builder()
			.add("data", getHttpParamsGetTrafficDetail(traffic).toString())
			.build();

		if (body != null)
		{
			String httpName = "TrafficDetail";
			if (traffic.getTrafficType() == ETrafficType.ELEC_TACHOMETER)
			{
				httpName = "SpeedDataDetail";
			}
			else if (traffic.getTrafficType() == ETrafficType.RIDERS_SHARE)
			{
				httpName = "TrafficNetFriend";
			}
			else
			{
				httpName = "TrafficDetail";
			}

			showLoader(true, false);

			mHttpTask = OkHttpPostTask.newInstance(httpName);
			mHttpTask.doRequest(this, body, new HttpCallListener()
			{
				@Override
				public void onReceived(String resp)
				{
					// Becomes true only when errCode is 0 and data is present.
					// receivedTrafficDetail is called once per reply either way, and it gets null
					// on an error code, an invalid reply or a JSON failure.
					boolean bSuc = false;
					
					showLoader(false);
					
					try
					{
						JSONObject joResult = MiscUtils.checkValidHttpResponse(ShowTrafficsActivity.this, resp);
						if (joResult != null)
						{
							// 返回码
							int errCode = joResult.getInt("errCode");
							// 返回消息
							String errMsg = joResult.getString("errMsg");

							if (errCode == 0)
							{
								JSONObject joTrafficItem = joResult.getJSONObject("data");
								if (joTrafficItem != null)
								{
									bSuc = true;
									traffic.parse(joTrafficItem);
								}
							}
							else
							{
								toShowToast(errMsg);
							}
						}
					}
					catch (JSONException e)
					{
						Log.e("YouTu",
							"ShowTrafficsActivity::requestTrafficDetail() -> " + e.getMessage());
					}

					receivedTrafficDetail(bSuc ? traffic : null);
				}
			});
		}
	}

	/**
	 * Subclasses can override this hook. By default a non-null traffic opens the play dialog, and
	 * null does nothing.
	 */
	protected void receivedTrafficDetail(TrafficInfo traffic)
	{
		if (traffic != null)
		{
			showDialogTraffic(traffic);
		}
	}

	@Override
	public boolean onMarkerClick(final Marker marker)
	{
		// The base class handles the click first, and if it consumes the click this method stops.
		if (super.onMarkerClick(marker))
		{
			return true;
		}

		// A marker with no traffic entry returns false, so the map's default click handling
		// applies.
		TrafficInfo traffic = mMapMakerTraffics.get(marker);
		if (traffic != null)
		{
			if (traffic.getTrafficType() == ETrafficType.RIDERS_SHARE)
			{
				// 显示网友分享详情
				startActivity(TrafficDetailActivity.intentWithParams(this, (TrafficRiderShare)traffic));
			}
			else if (traffic.getTrafficType() == ETrafficType.ROAD_VIDEO)
			{
				requestVideoInfo(traffic);
			}
			else
			{
				// 获取详情
				requestTrafficDetail(traffic);
			}

			return true;
		}

		return false;
	}

	/**
	 * Each subclass picks the big kind, and its ordinal is sent as Pos in every traffic request.
	 */
	protected abstract ETrafficBigKind getTrafficBigKind();
}
