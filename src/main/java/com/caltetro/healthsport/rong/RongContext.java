/*
 * Registers the chat SDK's user, group and location providers and relays unread-count changes.
 * Users come from PersonUtils and groups from the local MyGroupInfo table that RongUtils fills. A
 * location request stores the SDK callback in the public mLocationCallback field, then opens
 * LocateActivity. Unread totals go out as a MessageEvent on the default EventBus. Call newInstance
 * before setUserINFO, since the providers use the stored context.
 */
package com.caltetro.healthsport.rong;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caltetro.healthsport.anymodules.map.activity.LocateActivity;
import com.caltetro.healthsport.anymodules.message.model.MessageEvent;
import com.caltetro.healthsport.anymodules.person.utils.PersonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongContext {
    /**
     * One shared instance, created by the first newInstance call.
     */
    private static RongContext rongContext;
    private Context mContext;
    /**
     * Replaced on each location request, so it holds the SDK callback of the latest one.
     */
    public RongIM.LocationProvider.LocationCallback mLocationCallback;

    public static RongContext newInstance(Context mContext){
        // Only the first call stores its context. Later calls return the same instance and ignore
        // their argument, and the static field keeps that first context referenced.
        if(rongContext == null){
            rongContext = new RongContext();
            rongContext.mContext = mContext;
        }
        return rongContext;
    }

    public  void setUserINFO(){
        //设置用户信息获取接口。
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {

                return  findUserById(userId);
            }
        },true);

        //设置群组信息提供者
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {

            @Override
            public Group getGroupInfo(String groupId) {

                // Stays null if the database lookup throws, so the SDK then gets null for this
                // group.
                Group group = null;
                try {
                    // A DbUtils handle is created for each lookup from the context stored at
                    // construction.
                    group = MyGroupInfo.qurey(DbUtils.create(mContext),groupId);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                return group;
            }
        },true);

        //位置信息获取提供者
        RongIM.setLocationProvider(new RongIM.LocationProvider() {
            @Override
            public void onStartLocation(Context context, LocationCallback locationCallback) {
                mLocationCallback = locationCallback;
                Intent intent = new Intent(context,LocateActivity.class);
                // NEW_TASK is needed because the SDK's context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        //未读消息监听
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int count) {

                // The count passed in is not posted. The SDK is asked for the total unread count
                // instead, and that total is posted. The listener is registered for private
                // conversations only.
                RongIM.getInstance().getRongIMClient().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        Log.e("onMessageIncreased",integer+"");

                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.number = integer;
                        EventBus.getDefault().post(messageEvent);
                    }

                    // Errors are ignored, so no event is posted and subscribers keep their last
                    // count.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }, Conversation.ConversationType.PRIVATE);


    }
    /**
     * 根据 userId 去找到用户的信息
     * @param userId
     * @return
     */
    private UserInfo findUserById(String userId) {
        // Lookup is delegated to PersonUtils with the stored context.
        return PersonUtils.getUserById(mContext,userId);
    }

}
