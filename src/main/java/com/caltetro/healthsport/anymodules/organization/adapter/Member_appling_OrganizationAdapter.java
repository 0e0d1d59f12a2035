/*
 * Backs a swipeable list of people who have applied to join an organization, where each row offers
 * an approve action and a deny action. The fragment must call setApplingModels, setModel and
 * setOrganizationId before the list is drawn, because getView reads the list,
 * organizationModel.isMaster and the organization id without null checks. Each row is a
 * SwipeItemView wrapping the member item layout. Tapping an action sends a request on a background
 * thread, and the server's raw reply is passed to the fragment's handler as a Message. At most one
 * row is kept slid open at a time.
 */
package com.caltetro.healthsport.anymodules.organization.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.organization.fragment.MemberOrganizationFM;
import com.caltetro.healthsport.anymodules.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.common.model.MemberModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.widget.slideview.CustomSwipeListView;
import com.caltetro.healthsport.widget.slideview.SwipeItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Member_appling_OrganizationAdapter extends BaseAdapter {

	private List<MemberModel> applyingModels;
	private Context context = HdxmApplication.getContext();
	private String OrganizationId;
	private OrganizationModel organizationModel;
	private MemberOrganizationFM mainFM;
	/**
	 * The row most recently slid fully open, shared by all rows so that opening one row can close
	 * the one before it.
	 */
	private SwipeItemView mLastSlideViewWithStatusOn;

	public Member_appling_OrganizationAdapter(MemberOrganizationFM mainFM) {
		super();
		this.mainFM = mainFM;
	}

	@Override
	public int getCount() {
		// Throws if setApplingModels has not been called yet.
		return applyingModels.size();
	}

	@Override
	public Object getItem(int position) {
		return applyingModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is cast directly; this holds as long as the list only gets back views
		// that this method returned.
		SwipeItemView slideView = (SwipeItemView) convertView;
		final MemberModel model = applyingModels.get(position);
		Holder holder;
		// Only a new row builds its Holder and slide listener; a recycled row reuses the Holder
		// stored in its tag.
		if (slideView == null) {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.item_member_organization, null);
			slideView = new SwipeItemView(context);
			slideView.setContentView(itemView);
			holder = new Holder(slideView);
			slideView
					.setOnSlideListener(new SwipeItemView.OnSlideListener() {
						@Override
						public void onSlide(View view, int status) {
							// When any row slides, a different row that was left open is shrunk
							// first, so at most one row stays open.
							if (mLastSlideViewWithStatusOn != null
									&& mLastSlideViewWithStatusOn != view) {
								mLastSlideViewWithStatusOn.shrink();
							}

							// 2: the item has been slid open
							if (status == 2) {
								mLastSlideViewWithStatusOn = (SwipeItemView) view;
							}
						}
					});
			slideView.setTag(holder);
		} else {
			holder = (Holder) slideView.getTag();
		}

		// Binding any row closes the item the list has marked as focused, so a recycled row does
		// not reappear half open.
		if (CustomSwipeListView.mFocusedItemView != null) {
			CustomSwipeListView.mFocusedItemView.shrink();
		}

		holder.nameView.setText(model.name);
		holder.schoolView.setText(model.schoolName);
		BitmapHelper.getBitmapUtils(context.getApplicationContext()).display(
				holder.imageView,
				"http://img.sportclub.example/" + model.logo);
		// For non-masters both actions are painted white and disabled. Only the exact string
		// "false" triggers this, and isMaster must be non-null.
		if (organizationModel.isMaster.equals("false")) {
			holder.but_no_holder.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.but_ok_holder.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.but_no_holder.setEnabled(false);
			holder.but_ok_holder.setEnabled(false);
		}
		// The listener does not capture position; it reads the row index back from the clicked
		// view's id, which is set at the end of this method. For example, binding row 3 sets both
		// ids to 3, so a tap uses applyingModels.get(3).
		holder.but_ok_holder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				MemberModel mm = applyingModels.get(id);
				// Set before the request thread starts, so the member is already in place before
				// any reply can reach the fragment's handler.
				mainFM.setMemberModel(mm);
				okDataFromServer(OrganizationId, mm.id);

			}
		});
		holder.but_no_holder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				MemberModel mm = applyingModels.get(id);
				noDataFromServer(OrganizationId, mm.id);
				mainFM.setMemberModel(mm);

			}
		});

		// The ids are rewritten on every bind because a recycled row may have shown another
		// position before.
		holder.but_no_holder.setId(position);
		holder.but_ok_holder.setId(position);

		return slideView;
	}

	public void setApplingModels(List<MemberModel> models) {
		applyingModels = models;
	}

	public void setOrganizationId(String id) {
		OrganizationId = id;
	}

	public void setModel(OrganizationModel organizationModel) {
		this.organizationModel = organizationModel;
	}

	/**
	 * Sends a deny decision for one applicant off the UI thread. On success the reply string goes
	 * to the fragment's handler with what 88. Any exception is only printed, so no message is sent
	 * when the request fails.
	 */
	private void noDataFromServer(final String messorgid,
			final String del_user_id) {
		Thread thread = new Thread() {
			Message msg = new Message();

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				String uid = HdxmApplication.userModel.uid;
				String token = HdxmApplication.userModel.token;
				params.put("uid", uid);
				params.put("token", token);
				String URL = "https://appsrv.sportclub.example/auth/%s/%s/%s/member";
				// The placeholders take the organization id, the applicant id and the decision, in
				// that order; for example, org "12" and user "7" give .../auth/12/7/denied/member.
				URL = String.format(URL, messorgid, del_user_id, "denied");
				try {
					String returnData = HttpUtil.postParams(URL, params);
					msg.what = 88;
					msg.obj = returnData;
					mainFM.handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Works like the deny request but sends "passed" and uses what 66, so the handler can tell the
	 * two kinds of reply apart.
	 */
	private void okDataFromServer(final String messorgid,
			final String del_user_id) {
		Thread thread = new Thread() {
			Message msg = new Message();

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				String uid = HdxmApplication.userModel.uid;
				String token = HdxmApplication.userModel.token;
				params.put("uid", uid);
				params.put("token", token);
				String URL = "https://appsrv.sportclub.example/auth/%s/%s/%s/member";
				URL = String.format(URL, messorgid, del_user_id, "passed");
				try {
					String returnData = HttpUtil.postParams(URL, params);
					msg.what = 66;
					msg.obj = returnData;
					mainFM.handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Caches the row's child views. They are found through the slide view, which holds the
	 * inflated content.
	 */
	private static class Holder {
		public TextView nameView;
		public ImageView imageView;
		public TextView schoolView;
		public ViewGroup but_no_holder;
		public ViewGroup but_ok_holder;

		Holder(View view) {
			imageView = (ImageView) view
					.findViewById(R.id.item_member_organization_image);
			nameView = (TextView) view
					.findViewById(R.id.item_member_organization_text1);
			schoolView = (TextView) view
					.findViewById(R.id.item_member_organization_text2);
			// holder1 is wired to the deny request and holder2 to the approve request in getView.
			but_no_holder = (ViewGroup) view.findViewById(R.id.holder1);
			but_ok_holder = (ViewGroup) view.findViewById(R.id.holder2);
		}
	}

}
