/*
 * Displays one post of an event: author, text, time, like count, lucky and sign badges, an image
 * grid, and a collapsible comment list, plus a full-screen dialog for writing a comment or reply.
 * initdata must run before any click, because zan, showEditor and the publish paths read the
 * mDynamicModel it stores. At most four comments are shown unless the model's more flag is set,
 * and the toggle writes that flag back into the model so a rebound row restores its state. A
 * successful publish appends a locally built entry to both the model's comment list and the
 * ReplysListView, without reloading from the server.
 */
package com.caltetro.healthsport.anymodules.event.detail.vm;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.adapter.PicsGridAdapter;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrvUtils;
import com.caltetro.healthsport.anymodules.event.model.DynamicModel;
import com.caltetro.healthsport.anymodules.event.model.DynamicTrendModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.MyGridView;
import com.caltetro.healthsport.model.BaseUserModel;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class EventDynamicVM extends FrameLayout {

    private View rootview;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvContent)
    private TextView tvContent;
    @ViewInject(R.id.tvNice)
    private TextView tvNice;
    @ViewInject(R.id.tvReply)
    private TextView tvReply;
    @ViewInject(R.id.lvComments)
    private ReplysListView lvComments;
    @ViewInject(R.id.gvImgs)
    private MyGridView gvImgs;
    @ViewInject(R.id.tvLoadMore)
    private ToggleButton tvLoadMore;
    @ViewInject(R.id.imgHead)
    private ImageView imgHead;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvisLucky)
    private TextView tvIsLucky;
    @ViewInject(R.id.tvisMostLucky)
    private TextView tvIsMostLucky;
    @ViewInject(R.id.tvSigned)//签到
    private TextView tvIsSigned;
    @ViewInject(R.id.divider)
    private View dirvider;
    /**
     * Created on the first initdata and reused on later rebinds; only its data is replaced.
     */
    private PicsGridAdapter picsGridAdapter;
    private DynamicModel mDynamicModel;
    /**
     * Index into mDynamicModel.getComments() of the comment last tapped in lvComments; takeAreply
     * reads it to pick the parent comment id and the receiver name.
     */
    private int currentCommentId;
    /**
     * One full-screen dialog, built lazily in showEditor and reused for both comments and replies.
     */
    private Dialog dialog;
    /**
     * Must be set before a like request completes, since both zan callbacks call it directly.
     */
    private onZanClickListener onZanClickListener;

    public void setOnZanClickListener(EventDynamicVM.onZanClickListener onZanClickListener) {
        this.onZanClickListener = onZanClickListener;
    }

    public EventDynamicVM(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        if (null == rootview) {
            rootview = LayoutInflater.from(getContext()).inflate(R.layout.vm_event_dynamic, this);
            /**
             *绑定试图
             */
            ViewUtils.inject(this);
        }
    }

    /**
     * onOpenReplyListener is told of every toggle change so the owner can keep the expanded state.
     */
    public void initdata(final DynamicModel dynamicModel, final onOpenReplyListener onOpenReplyListener) {
        mDynamicModel = dynamicModel;
        tvName.setText(dynamicModel.getTitle());
        tvContent.setText(dynamicModel.getTrendContent().getComments());
        tvNice.setText("赞" + dynamicModel.getZanCount());
        tvNice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zan();
            }
        });
        tvTime.setText(dynamicModel.getPublishTime());
        if (dynamicModel.isLucky()) {
            tvIsLucky.setVisibility(VISIBLE);
        } else {
            tvIsLucky.setVisibility(GONE);
        }
        if (dynamicModel.isSign()) {
            tvIsSigned.setVisibility(VISIBLE);
        } else {
            tvIsSigned.setVisibility(GONE);
        }
        tvReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditor(dynamicModel.getTitle(), Type.COMMENT);
            }
        });
        BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(getContext());
        // The avatar URL is a fixed host, then the logo path, then the application's 100x100 size
        // suffix.
        bitmapUtils.display(imgHead, "http://img.sportpics.example/" + dynamicModel.getLogo() + HdxmApplication.IMAGESIZE_100_100);
        lvComments.setOnItemClickListener(new ReplysListView.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position) {
                // position indexes the list last given to lvComments, which is either the full
                // list or its first four, so it matches getComments() indices in both cases.
                currentCommentId = position;
                showEditor(mDynamicModel.getComments().get(position).getLeftUserName(), Type.REPLY);
            }
        });
        if (picsGridAdapter == null) {
            picsGridAdapter = new PicsGridAdapter(getContext());
            gvImgs.setAdapter(picsGridAdapter);
        }
        picsGridAdapter.setdata(dynamicModel.getTrendContent().getImages());
        // The listener is registered before setChecked below, so that call also fires it when the
        // checked state changes, re-running setdata and notifying onOpenReplyListener.
        tvLoadMore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onOpenReplyListener.setOpenType(b);
                mDynamicModel.setMore(b);
                // With fewer than four comments nothing is re-rendered. With exactly four,
                // subList(0, 4) equals the full list.
                if (mDynamicModel.getComments().size() >= 4) {
                    if (b) {
                        lvComments.setdata(mDynamicModel.getComments());
                    } else {
                        lvComments.setdata(mDynamicModel.getComments().subList(0, 4));
                    }
                }
            }
        });
        // An empty comment list hides both the list and its divider.
        if (dynamicModel.getComments().size() == 0) {
            lvComments.setVisibility(GONE);
            dirvider.setVisibility(GONE);
        } else {
            lvComments.setVisibility(VISIBLE);
            dirvider.setVisibility(VISIBLE);
        }
        // Example: six comments with isMore false shows comments 0 to 3 with the toggle visible
        // and unchecked. Three comments are all shown and the toggle is hidden.
        if (dynamicModel.getComments().size() > 4) {
            tvLoadMore.setVisibility(VISIBLE);
            if (dynamicModel.isMore()) {
                lvComments.setdata(mDynamicModel.getComments());
            } else {
                lvComments.setdata(mDynamicModel.getComments().subList(0, 4));
            }
            tvLoadMore.setChecked(dynamicModel.isMore());
        } else {
            lvComments.setdata(dynamicModel.getComments());
            tvLoadMore.setVisibility(GONE);
        }
    }

    /**
     * Sends a like for this post by activity id and post id. On success the label switches to a
     * fixed liked text rather than a new count, and either result is reported to
     * onZanClickListener.
     */
    private void zan() {
        EventSrvUtils.zanDynamic(mDynamicModel.getActivityId(), mDynamicModel.getId(), new HttpResult<String>() {
            @Override
            public void onSuccess(String data) {
                onZanClickListener.onZanSuccess();
                tvNice.setText("已赞");
            }

            @Override
            public void onFailure(String errorMsg) {
                onZanClickListener.onZanFailure();
            }
        });
    }

    /**
     * The input view and its EditText are inflated on the first showEditor and kept for later
     * dialogs.
     */
    private View editor;
    private EditText etInput;

    private void showEditor(String friendname, final Type type) {
        if (null == editor) {
            editor = LayoutInflater.from(getContext()).inflate(R.layout.dialog_send_message, null);
            // A click on the editor's root view closes the dialog without sending.
            editor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            etInput = (EditText) editor.findViewById(R.id.etInput);
        }
        if (null == dialog) {
            dialog = new Dialog(getContext(), R.style.Dialog_Fullscreen);
            dialog.setContentView(editor);
        }
        // The key listener is replaced on each call so it captures the current type. Enter is
        // acted on only at ACTION_UP, so one press sends once, and returning false still lets the
        // EditText handle the key.
        etInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    //发布评论或者回复
                    switch (type) {
                        case COMMENT:
                            takeAcomment(etInput.getText().toString().trim());
                            break;
                        case REPLY:
                            takeAreply(etInput.getText().toString().trim());
                            break;
                    }
                }
                return false;
            }
        });
        // The hint names the post title for a comment, or the tapped comment's author for a reply.
        etInput.setHint("回复" + friendname + ":");
        dialog.show();
    }

    /**
     * Closes the dialog, then publishes the trimmed text as a new comment on this post. Failure is
     * silently ignored.
     */
    private void takeAcomment(final String message) {
        dialog.dismiss();
        EventSrvUtils.publishTrend(mDynamicModel.getActivityId(), mDynamicModel.getId(), message, new HttpResult<String>() {
            @Override
            public void onSuccess(String data) {
                DynamicTrendModel dynamicTrendModel = new DynamicTrendModel();
                BaseUserModel me = new BaseUserModel();
                me.setNickname("我");
                me.setId(HdxmApplication.userModel.id);
                dynamicTrendModel.setCommentUser(me);
                dynamicTrendModel.setRightUserName(mDynamicModel.getTitle());
                dynamicTrendModel.setContent(message);
                // If the list is collapsed, checking the toggle first renders the full list
                // through its listener. This happens before the model gains the new entry, so
                // addItem then appends that entry exactly once.
                if (tvLoadMore.getVisibility() == VISIBLE && !tvLoadMore.isChecked()) {
                    tvLoadMore.setChecked(true);
                }
                mDynamicModel.getComments().add(dynamicTrendModel);
                lvComments.addItem(dynamicTrendModel);
                // Visibility is forced on because both views are hidden when the post had no
                // comments.
                lvComments.setVisibility(VISIBLE);
                dirvider.setVisibility(VISIBLE);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Publishes a reply under the comment at currentCommentId and names that comment's author as
     * the receiver of the local entry. Visibility is left alone, because a reply can only start
     * from a comment shown in lvComments.
     */
    private void takeAreply(final String message) {
        dialog.dismiss();
        EventSrvUtils.publishReply(mDynamicModel.getActivityId(), mDynamicModel.getId(), mDynamicModel.getComments().get(currentCommentId).getId(), message, new HttpResult<String>() {
            @Override
            public void onSuccess(String data) {
                DynamicTrendModel dynamicTrendModel = new DynamicTrendModel();
                BaseUserModel me = new BaseUserModel();
                me.setNickname("我");
                me.setId(HdxmApplication.userModel.id);
                dynamicTrendModel.setCommentUser(me);
                dynamicTrendModel.setRightUserName(mDynamicModel.getComments().get(currentCommentId).getLeftUserName());
                dynamicTrendModel.setContent(message);
                if (tvLoadMore.getVisibility() == VISIBLE && !tvLoadMore.isChecked()) {
                    tvLoadMore.setChecked(true);
                }
                mDynamicModel.getComments().add(dynamicTrendModel);
                lvComments.addItem(dynamicTrendModel);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Reports whether the toggle expanded or collapsed the comment list.
     */
    public interface onOpenReplyListener {
        void setOpenType(boolean openType);
    }

    /**
     * Results of a like request, called from zan's HTTP callbacks.
     */
    public interface onZanClickListener {
        void onZanSuccess();

        void onZanFailure();
    }

    /**
     * Selects whether the editor's Enter key publishes a top-level comment or a reply to the
     * tapped comment.
     */
    enum Type {
        COMMENT, REPLY;
    }
}
