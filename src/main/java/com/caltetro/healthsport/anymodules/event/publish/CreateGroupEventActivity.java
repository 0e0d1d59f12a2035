/*
 * Group variant of the publish form. It overrides the hooks of CreatePersonEventActivity so the
 * draft and publish calls carry nature 1, the organisation id and the sponsor fields. bindOptions
 * runs once the draft arrives, reveals the group section, and shows the organisation or a notice
 * that the user leads none; check then blocks publishing without an organisation. Chosen sponsor
 * conditions are kept both as checked flags on the draft's list and in sponsorTypes, whose names
 * are sent.
 */
package com.caltetro.healthsport.anymodules.event.publish;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.model.CreateActivityModelV2;

import java.util.ArrayList;

/**
 * 发布团队活动：the personal form plus the organisation it is published under (the one the user
 * runs, sent with the draft) and what a sponsor is asked for: the conditions a sponsor must meet and
 * the amount needed.
 */
public class CreateGroupEventActivity extends CreatePersonEventActivity {
    private TextView tvOrg, tvSponsorTypes;
    private EditText etSponsorFee;
    /**
     * Rebuilt on each confirmed choice, in the order of the draft's list.
     */
    private ArrayList<CreateActivityModelV2.SponsorType> sponsorTypes = new ArrayList<>();

    @Override
    protected int nature() {
        return 1;
    }

    @Override
    protected String title() {
        return "发布团队活动";
    }

    @Override
    protected void bindOptions(CreateActivityModelV2 model) {
        findViewById(R.id.llGroup).setVisibility(View.VISIBLE);
        tvOrg = (TextView) findViewById(R.id.tvOrg);
        tvSponsorTypes = (TextView) findViewById(R.id.tvSponsorTypes);
        etSponsorFee = (EditText) findViewById(R.id.etSponsorFee);
        if (model.getMassOrgDto() != null) {
            tvOrg.setText("发布社团：" + model.getMassOrgDto().getName());
        } else {
            tvOrg.setText("您还不是社团负责人，不能发布团队活动");
        }
        tvSponsorTypes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseSponsorTypes();
            }
        });
    }

    private void chooseSponsorTypes() {
        // Reached only through the listener set in bindOptions, so createModel is already set
        // here.
        final ArrayList<CreateActivityModelV2.SponsorType> types = createModel.getSponsorType_list();
        if (types == null || types.size() == 0) {
            showToast("暂无可选条件");
            return;
        }
        String[] names = new String[types.size()];
        // A working copy of the flags. Ticking boxes changes only this array, so cancelling leaves
        // the draft's list as it was.
        final boolean[] checked = new boolean[types.size()];
        for (int i = 0; i < types.size(); i++) {
            names[i] = types.get(i).getName();
            checked[i] = types.get(i).isChecked();
        }
        new AlertDialog.Builder(mActivity).setTitle("赞助方需满足的条件")
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming writes every flag back and rebuilds the selection. For
                        // example, with conditions A, B and C where B and C are ticked, the label
                        // becomes "B,C".
                        sponsorTypes.clear();
                        for (int i = 0; i < types.size(); i++) {
                            types.get(i).setChecked(checked[i]);
                            if (checked[i]) {
                                sponsorTypes.add(types.get(i));
                            }
                        }
                        tvSponsorTypes.setText(sponsorMarkeTypes());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    protected String check() {
        String error = super.check();
        // The parent's message comes first; the organisation check runs only once the rest of the
        // form passes.
        if (error == null && createModel.getMassOrgDto() == null) {
            return "您还不是社团负责人，不能发布团队活动";
        }
        return error;
    }

    @Override
    protected String massorgId() {
        // Called only while publishing, after check has confirmed that the organisation exists.
        return "" + createModel.getMassOrgDto().getId();
    }

    /**
     * The chosen conditions' names, comma separated.
     */
    @Override
    protected String sponsorMarkeTypes() {
        StringBuilder sb = new StringBuilder();
        for (CreateActivityModelV2.SponsorType type : sponsorTypes) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(type.getName());
        }
        return sb.toString();
    }

    @Override
    protected String feeNeedBySponsor() {
        // Sent as typed, trimmed; an empty field sends an empty string.
        return etSponsorFee.getText().toString().trim();
    }
}
