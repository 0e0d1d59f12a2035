/*
 * Form for publishing a personal activity, reused by subclasses through overridable hooks.
 * onCreate wires the pickers and the publish button, reads the sport item, and asks EventSrvUtils
 * to open a draft of kind nature(). The returned CreateActivityModelV2 holds the draft id and the
 * tag and scope lists, and is passed to bindOptions. The pickers and two result screens fill the
 * fields, and publish runs check, then sends every field against the draft id and closes the
 * screen on success. Tags, scopes and publishing work only after the draft has arrived.
 */
package com.caltetro.healthsport.anymodules.event.publish;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.event.EventFragment;
import com.caltetro.healthsport.anymodules.event.ViewModel.ChooseTagDialog;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrv;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrvUtils;
import com.caltetro.healthsport.anymodules.event.model.CreateActivityModelV2;
import com.caltetro.healthsport.anymodules.event.publish.model.EventItem;
import com.caltetro.healthsport.anymodules.map.activity.LocateActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.retrofit.RetrofitUtils;
import com.caltetro.healthsport.common.model.SportslModel;
import com.caltetro.healthsport.model.V2ApiResult;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 发布个人活动：the sport item comes in the "item" extra (a SportslModel from the sport grid or an
 * EventItem.EventItemListModel from the type lists). The server first opens a draft activity and
 * sends the option lists (tags, scopes); the filled form is then published onto that draft.
 */
public class CreatePersonEventActivity extends BaseActivity {
    /**
     * Request codes that tell the place and content results apart in onActivityResult.
     */
    private static final int REQUEST_PLACE = 1;
    private static final int REQUEST_CONTENT = 2;

    /**
     * Null until a draft with an id arrives. chooseTag, chooseScope and check all test for it, and
     * subclasses read it in their hooks.
     */
    protected CreateActivityModelV2 createModel;
    /**
     * Stays 0 when the "item" extra is missing or of another type, and is then sent as 0.
     */
    private int itemId;
    private EditText etTitle, etMemberLimit, etFee;
    private TextView tvItem, tvTag, tvBeginTime, tvEndTime, tvPlace, tvScope, tvContent;
    private Calendar beginTime, endTime;
    private String place;
    private String content;
    private CreateActivityModelV2.Tag tag;
    private CreateActivityModelV2.SchoolScope scope;
    /**
     * Formats both the labels and the times sent to the server, as year-month-day and 24-hour
     * hour:minute.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        initview();
        initdata();
    }

    /**
     * 0 for a personal activity, 1 for a group one, as the publish menu numbers them.
     */
    protected int nature() {
        return 0;
    }

    /**
     * Title bar text; the group screen overrides it.
     */
    protected String title() {
        return "发布个人活动";
    }

    /**
     * Runs before the draft request, so the listeners it sets may fire while createModel is still
     * null, a case that chooseTag, chooseScope and check handle.
     */
    private void initview() {
        inittitle(title());
        tvItem = (TextView) findViewById(R.id.tvItem);
        etTitle = (EditText) findViewById(R.id.etTitle);
        tvTag = (TextView) findViewById(R.id.tvTag);
        tvBeginTime = (TextView) findViewById(R.id.tvBeginTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        tvPlace = (TextView) findViewById(R.id.tvPlace);
        etMemberLimit = (EditText) findViewById(R.id.etMemberLimit);
        etFee = (EditText) findViewById(R.id.etFee);
        tvScope = (TextView) findViewById(R.id.tvScope);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTag();
            }
        });
        tvBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime(true);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime(false);
            }
        });
        tvPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LocateActivity's result is read from its "address" extra.
                startActivityForResult(new Intent(mActivity, LocateActivity.class), REQUEST_PLACE);
            }
        });
        tvScope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseScope();
            }
        });
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, EditContentActivity.class);
                // The current text is passed under "content", and the edited text is read back
                // from the same key.
                intent.putExtra("content", content);
                startActivityForResult(intent, REQUEST_CONTENT);
            }
        });
        ((Button) findViewById(R.id.btPublish)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void initdata() {
        // The sport item may come as either model type, and each gives an id and a name for the
        // label.
        Serializable item = getIntent().getSerializableExtra("item");
        if (item instanceof SportslModel) {
            itemId = ((SportslModel) item).id;
            tvItem.setText(((SportslModel) item).name);
        } else if (item instanceof EventItem.EventItemListModel) {
            itemId = ((EventItem.EventItemListModel) item).getId();
            tvItem.setText(((EventItem.EventItemListModel) item).getName());
        }
        // nature() is the subclass's value, so the group screen opens a draft of kind 1 here.
        EventSrvUtils.createActivity(nature(), new HttpResult<CreateActivityModelV2>() {
            @Override
            public void onSuccess(CreateActivityModelV2 model) {
                // A missing model or draft id keeps createModel null, so every later publish
                // attempt stops at check with the loading message.
                if (model == null || model.getActivityId() == null) {
                    showToast("创建活动失败");
                    return;
                }
                createModel = model;
                bindOptions(model);
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }

    /**
     * Called once the draft and its option lists have arrived.
     */
    protected void bindOptions(CreateActivityModelV2 model) {
    }

    /**
     * Shows the draft's tags in ChooseTagDialog. On confirm, ensure reads the checked flags on
     * those tags and the last checked tag wins. Cancel only closes the dialog.
     */
    private void chooseTag() {
        if (createModel == null || createModel.getTag_list() == null || createModel.getTag_list().size() == 0) {
            showToast("暂无可选标签");
            return;
        }
        final Dialog dialog = new Dialog(mActivity);
        ChooseTagDialog chooseTagDialog = new ChooseTagDialog(mActivity);
        chooseTagDialog.initdata(createModel.getTag_list(), new ChooseTagDialog.OnButtonClickListener() {
            @Override
            public void cancle() {
                dialog.dismiss();
            }

            @Override
            public void ensure() {
                // Reset first, so a confirm with nothing checked clears an earlier tag and its
                // label.
                tag = null;
                for (CreateActivityModelV2.Tag t : createModel.getTag_list()) {
                    if (t.isChecked()) {
                        tag = t;
                    }
                }
                tvTag.setText(tag == null ? "" : tag.getName());
                dialog.dismiss();
            }
        });
        dialog.setContentView(chooseTagDialog);
        dialog.show();
    }

    private void chooseScope() {
        if (createModel == null || createModel.getSchoolScope_list() == null || createModel.getSchoolScope_list().size() == 0) {
            showToast("暂无可选范围");
            return;
        }
        final ArrayList<CreateActivityModelV2.SchoolScope> scopes = createModel.getSchoolScope_list();
        String[] names = new String[scopes.size()];
        for (int i = 0; i < scopes.size(); i++) {
            names[i] = scopes.get(i).getName();
        }
        // Single choice: tapping a name stores that scope and closes the list. With no choice
        // made, an empty string is sent.
        new AlertDialog.Builder(mActivity).setTitle("参与范围").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                scope = scopes.get(which);
                tvScope.setText(scope.getName());
            }
        }).show();
    }

    /**
     * Date first, then time of day; the field is set only when both are picked.
     */
    private void chooseTime(final boolean begin) {
        // A fresh Calendar each time, seeded from the field's current value so the pickers open at
        // the previous choice, or otherwise at the present moment.
        final Calendar calendar = Calendar.getInstance();
        Calendar current = begin ? beginTime : endTime;
        if (current != null) {
            calendar.setTimeInMillis(current.getTimeInMillis());
        }
        new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the date is set here; the time picker then opens at the seeded hour and
                // minute.
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Zeroing seconds and milliseconds makes times compare by minute. A begin
                        // and an end both at 10:00 give after() false, so check rejects them.
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        if (begin) {
                            // The field takes this calendar only now, so dismissing the time
                            // picker leaves the old value and label untouched.
                            beginTime = calendar;
                            tvBeginTime.setText("开始：" + timeFormat.format(calendar.getTime()));
                        } else {
                            endTime = calendar;
                            tvEndTime.setText("结束：" + timeFormat.format(calendar.getTime()));
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and empty results keep the earlier place or text.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PLACE:
                place = data.getStringExtra("address");
                tvPlace.setText(place);
                break;
            case REQUEST_CONTENT:
                content = data.getStringExtra("content");
                tvContent.setText(content);
                break;
        }
    }

    /**
     * Checks the form; returns the message to show, or null when it can be published.
     */
    protected String check() {
        // Checks run in order and the first failure is returned; for example, a blank title with
        // no times reports only the title message. Member limit and fee are not checked and go out
        // as typed.
        if (createModel == null) {
            return "活动信息加载中，请稍候";
        }
        if (etTitle.getText().toString().trim().length() == 0) {
            return "请输入活动标题";
        }
        if (beginTime == null || endTime == null) {
            return "请选择活动时间";
        }
        // Strictly later: an end equal to the start fails.
        if (!endTime.after(beginTime)) {
            return "结束时间须晚于开始时间";
        }
        if (place == null || place.length() == 0) {
            return "请选择活动地点";
        }
        if (content == null || content.length() == 0) {
            return "请填写活动介绍";
        }
        return null;
    }

    /**
     * Personal activities send no organisation or sponsor data; CreateGroupEventActivity overrides
     * these three hooks.
     */
    protected String massorgId() {
        return "";
    }

    protected String sponsorMarkeTypes() {
        return "";
    }

    protected String feeNeedBySponsor() {
        return "";
    }

    private void publish() {
        String error = check();
        if (error != null) {
            showToast(error);
            return;
        }
        // The wait dialog is cancelled in both callbacks, so it does not stay up after a response
        // or a network failure.
        waitDialog.show(mActivity, "正在发布");
        // Publishes onto the draft id from createModel. Member limit and fee go as trimmed text,
        // possibly empty; scope and tag go by name or as empty strings. The mood mode is read from
        // EventFragment at this moment, and the token and uid come from HdxmApplication.userModel.
        RetrofitUtils.getBuilder().build().create(EventSrv.class)
                .publishEvent(createModel.getActivityId(), itemId,
                        etTitle.getText().toString().trim(),
                        content,
                        "",
                        timeFormat.format(beginTime.getTime()),
                        timeFormat.format(endTime.getTime()),
                        place,
                        etMemberLimit.getText().toString().trim(),
                        scope == null ? "" : scope.getName(),
                        etFee.getText().toString().trim(),
                        sponsorMarkeTypes(),
                        feeNeedBySponsor(),
                        massorgId(),
                        "" + nature(),
                        "" + EventFragment.moodMode,
                        tag == null ? "" : tag.getName(),
                        HdxmApplication.userModel.token, HdxmApplication.userModel.uid)
                .enqueue(new Callback<V2ApiResult>() {
                    @Override
                    public void onResponse(Response<V2ApiResult> response, Retrofit retrofit) {
                        waitDialog.cancel();
                        // Anything other than a body with isOK() counts as failure. The screen
                        // then stays open with the form intact and the same draft id for another
                        // try.
                        if (response.body() != null && response.body().isOK()) {
                            showToast("发布成功");
                            finish();
                        } else {
                            showToast("发布失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A transport failure differs from a server refusal only in the message
                        // shown.
                        waitDialog.cancel();
                        showToast("网络连接失败");
                    }
                });
    }
}
