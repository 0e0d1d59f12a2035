/*
 * Fills a list with two kinds of rows: support items first, then activity cards. getCount,
 * getItemViewType and getItem split positions at supportModels.size(), and getView subtracts that
 * size to index activityModels. Activity rows are inflated once and keep their child views in a
 * ViewHolder stored as the row's tag, while support rows are SupportItemVM views filled through
 * setdata. Each activity card wires click handlers that open the image viewer, the share page, the
 * detail screen, the joined-user list or group chat, or send a join request that updates the model
 * in place and redraws. The two setters swap in new lists and refresh.
 */
package com.caltetro.healthsport.anymodules.event.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.GenerationOrActiyity;
import com.caltetro.healthsport.anymodules.common.ImageShowActivity;
import com.caltetro.healthsport.anymodules.event.ViewModel.SupportItemVM;
import com.caltetro.healthsport.anymodules.event.detail.activity.EventDetailActivity;
import com.caltetro.healthsport.anymodules.event.detail.activity.JoinUserListActivity;
import com.caltetro.healthsport.anymodules.event.model.ActivityModel;
import com.caltetro.healthsport.anymodules.event.model.JoinUserModel;
import com.caltetro.healthsport.anymodules.event.model.SupportModel;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.model.ImageModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.MyGridView;
import com.caltetro.healthsport.common.util.ShareUtils;
import com.caltetro.healthsport.common.util.StringUtil;
import com.caltetro.healthsport.rong.RongUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListAdapter extends BaseAdapter {
	/**
	 * Activity cards, shown after every support item; getView indexes it with position minus
	 * supportModels.size().
	 */
	private List<ActivityModel> activityModels = new ArrayList<>();
	/**
	 * Support items, occupying positions 0 to size() - 1 of the list.
	 */
	private ArrayList<SupportModel> supportModels = new ArrayList<>();
	private Context context;
	private Activity activity;

	/**
	 * Shared across getView calls and reassigned at the start of each call, so it only refers to
	 * the row currently being bound.
	 */
	private ViewHolder holder = null;
	/**
	 * Overwritten on every bind and again inside image-click handlers; it holds no state that
	 * outlives one call.
	 */
	private List<ImageModel> picmodels;
	private ActivityPicGvAdapter picadapter;
	private final static int TYPE_EVENT = 0;
	private final static int TYPE_SUPPORT = 1;

	/**
	 * Views are inflated with the application context from HdxmApplication, while screens are
	 * started through the given activity.
	 */
	public ActivityListAdapter(List<ActivityModel> models, ArrayList<SupportModel> supportModels, Activity activity) {
		this.activityModels = models;
		context = HdxmApplication.getContext();
		this.supportModels = supportModels;
		this.activity = activity;
	}



	@Override
	public int getCount() {
		// With 2 support items and 5 activities this is 7.
		return activityModels.size() + supportModels.size();
	}

	@Override
	public Object getItem(int position) {
		// support items come first, followed by the activities
      return position < supportModels.size() ? supportModels.get(position) : activityModels.get(position - supportModels.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, so the list recycles event rows only into event rows and support rows only
		// into support rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With 2 support items, positions 0 and 1 are TYPE_SUPPORT and position 3 is TYPE_EVENT,
		// mapping to activity index 1.
		return position < supportModels.size() ? TYPE_SUPPORT : TYPE_EVENT ;
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		// A new row is built only when nothing can be recycled; the view type guarantees a
		// recycled row already matches its type.
		if(convertView == null){
			switch (type) {
				case TYPE_EVENT:
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_main_activitylist, null);
					holder.logos = (RecyclerView) convertView.findViewById(R.id.logos);
					holder.logos.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
					holder.headImg = (ImageView) convertView.findViewById(R.id.item_activity_head_img);
					holder.picGv = (MyGridView) convertView.findViewById(R.id.activity_pic_gv);
					holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
					holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
					holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
					holder.img4 = (ImageView) convertView.findViewById(R.id.img4);
					holder.choiceImg = (ImageView) convertView.findViewById(R.id.choice_img);
					holder.choiceTV = (TextView) convertView.findViewById(R.id.item_activity_choice);
					holder.nameTV = (TextView) convertView.findViewById(R.id.item_activity_title);
					holder.timeTV = (TextView) convertView.findViewById(R.id.item_activity_time);
					holder.orTV = (TextView) convertView.findViewById(R.id.item_activity_or);
					holder.registration = (Button) convertView.findViewById(R.id.item_activity_registration);
					holder.sloganTV = (TextView) convertView.findViewById(R.id.item_activity_slogan);
					holder.placeTV = (TextView) convertView.findViewById(R.id.item_activity_adress);
					holder.starttime = (TextView) convertView.findViewById(R.id.item_activity_starttime);
					holder.peoplenumberTV = (TextView) convertView.findViewById(R.id.item_activity_people_number);
					holder.schoollimitTV = (TextView) convertView.findViewById(R.id.item_activity_limit);
					holder.shareTV = (TextView) convertView.findViewById(R.id.item_activity_share);
					holder.natureImg = (ImageView) convertView.findViewById(R.id.choice_nature);
					holder.llJoins = (LinearLayout) convertView.findViewById(R.id.llJoins);
					holder.chatTV = (TextView) convertView.findViewById(R.id.bt_chat);

					convertView.setTag(holder);
					break;
				case TYPE_SUPPORT:
					// The support row is itself the view and carries no holder tag.
					convertView = new SupportItemVM(activity);
					break;

			}

		} else {
			switch (type) {
				case TYPE_EVENT:
					holder = (ViewHolder) convertView.getTag();
					break;
				case TYPE_SUPPORT:
					// Recycled support rows need no lookup; they are refilled below.
					break;
			}
		}
		switch (type) {
			case TYPE_EVENT:
				// With 2 support items, position 4 reads activityModels index 2.
				final ActivityModel model = activityModels.get(position - supportModels.size());
				picmodels = model.imgs;
				// The grid is always given a fresh adapter so a recycled row never shows the
				// previous card's pictures; an empty list yields zero cells.
				if (picmodels != null && picmodels.size() > 0) {
					picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
					holder.picGv.setAdapter(picadapter);
					// The activity index is stored on the grid so the click handler can look up
					// the images of the card that is showing now, not of the row it was first
					// built for.
					holder.picGv.setTag(position - supportModels.size());
					holder.picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int ItemPosition, long id) {
							picmodels = activityModels.get(Integer.parseInt("" + parent.getTag())).imgs;
							Bundle bundle = new Bundle();
							bundle.putSerializable("img_models", (Serializable) picmodels);
							bundle.putInt("position", ItemPosition);
							// The image viewer receives the card's whole image list and the tapped
							// cell index.
							Intent intent = new Intent(context, ImageShowActivity.class);
							intent.putExtras(bundle);
							activity.startActivity(intent);


						}
					});
				} else {
					picmodels = new ArrayList<>();
					picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
					holder.picGv.setAdapter(picadapter);
				}


				holder.nameTV.setText(model.title);
				holder.sloganTV.setText(model.slogan);
				holder.timeTV.setText(model.createtime + "");
				holder.placeTV.setText(model.place);
				holder.starttime.setText(StringUtil.timeFormatChange(model.time+""));
				// The string "null" in the limit field means no cap and is shown as unlimited;
				// otherwise the number is shown with a person suffix.
				if (model.personnumberlimit.equals("null")){
					holder.peoplenumberTV.setText("不限");
				}else {
					holder.peoplenumberTV.setText(model.personnumberlimit+" 人");
				}
				// Captured for the joined-users row and list screen below.
				final String limit = model.personnumberlimit;
				// Only the value IN_SCHOOL shows the own-school restriction; any other value is
				// shown as unlimited.
				if (model.schoollimit.equals("IN_SCHOOL")){
					holder.schoollimitTV.setText("限本校学生");
				}else {
					holder.schoollimitTV.setText("不限");
				}
				if (model.isAllowSign){  //免签到费
					holder.img4.setVisibility(View.VISIBLE);
				}else {
					holder.img4.setVisibility(View.GONE);
				}
				if (model.reward.equals("true")){ //有赏金
					holder.img3.setVisibility(View.VISIBLE);
				}else {
					holder.img3.setVisibility(View.GONE);
				}
				// The string "null" is checked first so parseInt is only reached for a real
				// number; for example "3" shows the insurance badge and "0" hides it.
				if (!model.insurancelimit.equals("null") && Integer.parseInt(model.insurancelimit)>0){ // 有保险
					holder.img2.setVisibility(View.VISIBLE);
				}else {
					holder.img2.setVisibility(View.GONE);
				}
				if (!model.sponsoramount.equals("null") && Integer.parseInt(model.sponsoramount)>0){ //有赞助
					holder.img1.setVisibility(View.VISIBLE);
				}else {
					holder.img1.setVisibility(View.GONE);
				}
				// A price is shown only when a fee is required and an amount is present; "null" or
				// an empty amount falls back to free.
				if(model.joinFeeRequired.equals("true")){
					if (!model.feeamout.equals("null") && !model.feeamout.equals("")){
						holder.choiceTV.setText(model.feeamout+"元");
					}else {
						holder.choiceTV.setText("免费");
					}
				} else if(model.joinFeeRequired.equals("false")){
					holder.choiceTV.setText("免费");
				}
				if (model.nature.equals("SINGLE_ACTIVITY")){   //单次活动
					holder.natureImg.setVisibility(View.GONE);
				}else if (model.nature.equals("GROUP_ACTIVITY")){  //定期活动
					holder.natureImg.setVisibility(View.VISIBLE);
				}
				if (model.joined){
					holder.registration.setBackgroundResource(R.drawable.icon_144_ybm1); // 已经报名的背景
				}else {
					holder.registration.setBackgroundResource(R.drawable.icon_regist); // 未报名背景
				}
				// The activity id is kept on the view and read back in the click to build the
				// share page address opened in GenerationOrActiyity.
				holder.orTV.setTag(model.id);
				holder.orTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = "http://appsrv.eventhub.example/share/activity/%s";
						String URL = String.format(url, v.getTag() + "");
						Intent hotIntent = new Intent(activity, GenerationOrActiyity.class);
						hotIntent.putExtra("url", URL);
						activity.startActivity(hotIntent);
					}
				});
				final String activityid = model.id;
				final String title = model.title;
				// The share text is the slogan and the description separated by a newline.
				final String message = model.slogan+"\n"+model.desc;
				final String imageUrl = "http://img.eventhub.example/" + model.headimg;
				holder.shareTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareUtils.share(activity, "http://appsrv.eventhub.example/share/activity/" + activityid, title, message, imageUrl);
					}
				});
				// Captured as a final index so the click handler rereads the current model from
				// activityModels when tapped.
				final int tag = position - supportModels.size();
				holder.registration.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final ActivityModel m = activityModels.get(tag);
						// An already joined activity only shows a toast and sends no request.
						if (m.joined) {
							Toast.makeText(context, "您已经参加过该活动了，不能重复报名", Toast.LENGTH_SHORT).show();
						} else if (HdxmApplication.userModel != null) {
							HttpUtils httpUtils = new HttpUtils();
							String url = "http://appsrv.eventhub.example/auth/activity/join/" + m.id;
							RequestParams params = new RequestParams();
							params.addBodyParameter("optype", "join");
							params.addBodyParameter("activityId", m.id);
							params.addBodyParameter("token", HdxmApplication.userModel.token);
							params.addBodyParameter("uid", HdxmApplication.userModel.uid);
							// The tapped view is the registration button itself, so its background
							// can be switched once the server accepts.
							final Button registerbt = (Button) v;
							final ActivityModel model = m;
							httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try {
										JSONObject result = new JSONObject(responseInfo.result);
										// The server replies with JSON whose isSuccess flag
										// decides the branch; on false its result field is shown
										// as the message.
										if (result.getBoolean("isSuccess")) {
											Toast.makeText(activity, "加入活动成功", Toast.LENGTH_SHORT).show();
											// The model is updated in place so later binds and the
											// joined check above see the new state.
											activityModels.get(tag).joined = true;
											registerbt.setBackgroundResource(R.drawable.icon_144_ybm1);
											JoinUserModel joinUserModel = new JoinUserModel();
											joinUserModel.id = HdxmApplication.userModel.user_id;
											joinUserModel.name = HdxmApplication.userModel.name;
											joinUserModel.logo = HdxmApplication.userModel.logo;
											// The current user is appended to the joined users, so
											// after notifyDataSetChanged the card shows the
											// joined-users row with this user's logo.
											activityModels.get(tag).joinUsers.add(joinUserModel);
											notifyDataSetChanged();
											// After joining, the user is also put into the
											// activity's chat group.
											RongUtils.enterGroup(context.getApplicationContext(), model);
										} else {
											String message = result.getString("result");
											Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
										}

									} catch (JSONException e) {
										// A body that is not JSON is shown to the user as raw
										// text.
										e.printStackTrace();
										Toast.makeText(activity, responseInfo.result, Toast.LENGTH_SHORT).show();
									}

								}

								@Override
								public void onFailure(HttpException error, String msg) {
								}
							});
						} else {
							Intent intent = new Intent(activity, NewLoginActivity.class);
							activity.startActivity(intent);
						}
					}
				});
				// Header image address is built from the model's headimg path and loaded
				// asynchronously through BitmapHelper.
				final String headURL = "http://img.eventhub.example/" + model.headimg;
				BitmapHelper.getBitmapUtils(context.getApplicationContext()).display(holder.headImg, headURL);
				final int i = position - supportModels.size();
				// Tapping the whole card opens the detail screen for logged-in users and the login
				// screen otherwise.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (HdxmApplication.userModel == null) {
							activity.startActivity(new Intent(activity, NewLoginActivity.class));
						} else {
							Intent detail = new Intent(activity, EventDetailActivity.class);
							detail.putExtra("model", (Serializable) activityModels.get(i));
							Boolean iscreator;
							// iscreator is true only when the activity's creator id equals the
							// logged-in user's uid.
							if (activityModels.get(i).creatorid.equals(HdxmApplication.userModel.uid)) {
								iscreator = true;
							} else {
								iscreator = false;
							}
							detail.putExtra("iscreator", iscreator);
							activity.startActivity(detail);
						}
					}
				});
				// With no joined users the row is hidden; otherwise a new LogoAdapter gets the
				// users, activity id and limit, and the row opens JoinUserListActivity with the
				// same id and limit.
				if (model.joinUsers.size() == 0) {
					holder.llJoins.setVisibility(View.GONE);
				} else {
					holder.llJoins.setVisibility(View.VISIBLE);
					holder.logos.setAdapter(new LogoAdapter(activity, model.joinUsers, model.id,limit));
					final String id = model.id;
					holder.llJoins.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("id", id);
							intent.putExtra("limit",limit);
							intent.setClass(activity, JoinUserListActivity.class);
							activity.startActivity(intent);
						}
					});
				}
				// The registration button follows isAllowSign, the same flag that controls img4.
				if (model.isAllowSign){ // 报名按钮仅在允许报名时显示
					holder.registration.setVisibility(View.VISIBLE);
				}else {
					holder.registration.setVisibility(View.GONE);
				}
				final String id = model.id;
				// The slogan is used as the group chat title.
				final String title1 = model.slogan;
				holder.chatTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Chat needs a logged-in user; otherwise only a toast is shown.
						if (HdxmApplication.userModel == null){
							Toast.makeText(activity, "对不起你还没有登陆,无法聊天", Toast.LENGTH_SHORT).show();
							return;
						}
						// Chat opens only after the server confirms the group is available for
						// this user; otherwise its error text is shown.
						RongUtils.checkGroupEnable(HdxmApplication.userModel.user_id, id, new HttpResult<String>() {
							@Override
							public void onSuccess(String s) {
								RongIM.getInstance().startGroupChat(activity, id, title1);

							}

							@Override
							public void onFailure(String e) {
								Toast.makeText(activity, e, Toast.LENGTH_SHORT).show();
							}
						});
                    }
				});
				break;
			// Support rows take supportModels.get(position) directly, since support items start at
			// position 0.
			case TYPE_SUPPORT:
				((SupportItemVM) convertView).setdata(supportModels.get(position), false);
				break;
		}
		return convertView;

	}

	public List<ActivityModel> getActivityModels() {
		return activityModels;
	}

	/**
	 * Replaces the list reference rather than copying it, then redraws; the caller's list is read
	 * from then on.
	 */
	public void setActivityModels(List<ActivityModel> activityModels) {
		this.activityModels = activityModels;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the support list; since its size offsets every activity position, the refresh
	 * re-binds all rows.
	 */
	public void setSupportModels(ArrayList<SupportModel> supportModels) {
		this.supportModels = supportModels;
		notifyDataSetChanged();
	}


	/**
	 * Holds the views of one inflated activity card so recycled rows skip findViewById.
	 */
	class ViewHolder {
		MyGridView picGv;
		RecyclerView logos;
		TextView timeTV;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		ImageView natureImg;
		TextView shareTV;
		ImageView headImg;
		ImageView choiceImg;
		TextView choiceTV;
		TextView nameTV;
		TextView orTV;
		Button registration;
		TextView sloganTV;
		TextView placeTV;
		TextView starttime;
		TextView peoplenumberTV;
		TextView schoollimitTV;
		LinearLayout llJoins;
		TextView chatTV;

	}
}
