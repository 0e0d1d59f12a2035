/*
 * Backs a swipeable list of an organization's accepted members, with one remove action per row. It
 * reuses the member item layout but hides holder1 and holder2 and shows only holder3 as the remove
 * action. The fragment must call setPassedModels, setOrganizationModel and setOrganizationId
 * before the list is drawn. Like the applicant list, it keeps at most one row slid open. A removal
 * is posted from a background thread, and the reply goes to the fragment's handler.
 */
package com.caltetro.healthsport.anymodules.organization.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.organization.fragment.MemberOrganizationFM;
import com.caltetro.healthsport.anymodules.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.common.model.MemberModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.widget.slideview.CustomSwipeListView;
import com.caltetro.healthsport.widget.slideview.SwipeItemView2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Member_passed_OrganizationAdapter extends BaseAdapter {
	private List<MemberModel> models;
	private Context context = HdxmApplication.getContext();
	private String OrganizationId;
	private OrganizationModel organizationModel;
	/**
	 * The row last slid fully open; it is shrunk when another row slides.
	 */
	private SwipeItemView2 mLastSlideViewWithStatusOn;
	private MemberOrganizationFM mainFM;

	public Member_passed_OrganizationAdapter(MemberOrganizationFM mainFM) {
		this.mainFM = mainFM;
		context = HdxmApplication.getContext();
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeItemView2 slideView = (SwipeItemView2) convertView;
		final MemberModel model = models.get(position);
		Holder holder;
		if (slideView == null) {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.item_member_organization, null);
			slideView = new SwipeItemView2(context);
			slideView.setContentView(itemView);
			// Visibility is set only when a row is first built; a recycled row keeps its
			// holder3-only arrangement.
			RelativeLayout layout1 = (RelativeLayout) slideView
					.findViewById(R.id.holder1);
			layout1.setVisibility(View.GONE);

			RelativeLayout layout2 = (RelativeLayout) slideView
					.findViewById(R.id.holder2);
			layout2.setVisibility(View.GONE);

			RelativeLayout layout3 = (RelativeLayout) slideView
					.findViewById(R.id.holder3);
			layout3.setVisibility(View.VISIBLE);
			holder = new Holder(slideView);
			slideView
					.setOnSlideListener(new SwipeItemView2.OnSlideListener2() {

						@Override
						public void onSlide(View view, int status) {
							// A slide on any other row shrinks the row recorded as open, and
							// status 2 records the new open row.
							if (mLastSlideViewWithStatusOn != null
									&& mLastSlideViewWithStatusOn != view) {
								mLastSlideViewWithStatusOn.shrink();
							}

							// 2: the item has been slid open
							if (status == 2) {
								mLastSlideViewWithStatusOn = (SwipeItemView2) view;
							}
						}
					});
			slideView.setTag(holder);
		} else {
			holder = (Holder) slideView.getTag();
		}

		// Binding any row closes the item the list has marked as focused.
		if (CustomSwipeListView.mFocusedItemView != null) {
			CustomSwipeListView.mFocusedItemView.shrink();
		}

		holder.nameView.setText(model.name);
		holder.schoolView.setText(model.schoolName);
		BitmapHelper.getBitmapUtils(context.getApplicationContext()).display(
				holder.imageView,
				"http://img.sportclub.example/"
						+ model.logo);
		// Non-masters see a white, disabled remove action. Only the exact string "false" triggers
		// this, and isMaster must be non-null.
		if (organizationModel.isMaster.equals("false")) {
			holder.btn_remove.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.btn_remove.setEnabled(false);
		}
		holder.btn_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row index comes from the view id set just below at bind time; for example, a
				// tap on the row bound at position 5 acts on models.get(5).
				int id = v.getId();
				MemberModel mm = models.get(id);
				// The fragment's handler removes the row once the server confirms.
				mainFM.setMemberModel(mm);
				deleteDataFromServer(OrganizationId, mm.id);
			}
		});
		// Reset on every bind so that a recycled row points at its current position.
		holder.btn_remove.setId(position);
		return slideView;
	}

	public void setPassedModels(List<MemberModel> models) {

		this.models = models;

	}

	/**
	 * Returns the same list instance the adapter reads, not a copy, so changes made through it
	 * change what getCount and getView see.
	 */
	public List<MemberModel> getPassedModels() {
		return models;

	}

	public void setOrganizationId(String id) {
		OrganizationId = id;
	}

	public void setOrganizationModel(OrganizationModel organizationModel) {
		this.organizationModel = organizationModel;
	}

	/**
	 * Sends a "bow_out" decision for one member off the UI thread. On success the reply goes to
	 * the fragment's handler with what 99. Exceptions are only printed, and no message is sent.
	 */
	private void deleteDataFromServer(final String messorgid,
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
				// For example, org "12" and member "7" give .../auth/12/7/bow_out/member.
				URL = String.format(URL, messorgid, del_user_id, "bow_out");
				try {
					String returnData = HttpUtil.postParams(URL, params);
					msg.what = 99;
					msg.obj = returnData;
					mainFM.handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	class Holder {
		public TextView nameView;
		public TextView titleTextView;
		public ImageView imageView;
		public TextView schoolView;
		public ViewGroup btn_remove;

		Holder(View view) {
			imageView = (ImageView) view
					.findViewById(R.id.item_member_organization_image);
			nameView = (TextView) view
					.findViewById(R.id.item_member_organization_text1);
			schoolView = (TextView) view
					.findViewById(R.id.item_member_organization_text2);
			// holder3 is the only action holder left visible in this list, and it serves as the
			// remove action.
			btn_remove = (ViewGroup) view.findViewById(R.id.holder3);
		}
	}

}
