/*
 * Uploads a user's voice recording and updates the profile with it, and loads audio tag options
 * from which a random tag can be picked, reporting results to a UserOptionView. uploadAudio
 * uploads on a new thread, stores the returned URL and duration in uploadParams, then calls
 * updateUser from that thread. updateUser sends every entry in uploadParams through registerByMap.
 * randomAudioTag returns an empty string until loadAudioTags has succeeded.
 */
package app.user.option;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.Util;
import com.sylevik.editinfo.R;

import java.util.Hashtable;
import java.util.List;

import app.view.BaseView;

public class UserOptionPresenter extends BaseUserActivity {

    public UserOptionView view;
    public MainApi userModel;
    public UserOptionP options;
    /**
     * Hashtable is synchronized, and it is written from the upload thread. Entries stay between
     * calls, so later updates send earlier values again.
     */
    public Hashtable<String,String> uploadParams = new Hashtable<>();

    public UserOptionPresenter(UserOptionView view) {
        this.view = view;
        if(userModel == null){
            userModel = ServiceLocator.getMainApi();
        }
    }
    public void uploadAudio(final String filePath, final long duration) {

        view.showProgress(R.string.loading,false,true);
        Thread audioThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String audioUrl = ServiceLocator.getApiService().uploadFile(filePath,"user");
                if(TextUtils.isEmpty(audioUrl)){
                    // A failed upload is logged and the progress ends; no update request is sent.
                    MLog.i("robin","阿里云上传失败");
                    // The finish is posted to the main looper because this code runs on the upload
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.requestDataFinish();
                        }
                    });
                    return;
                }
                uploadParams.put("audio_url",audioUrl);
                // The duration is taken in milliseconds and sent as whole seconds: 12500 becomes
                // "12".
                uploadParams.put("audio_duration",""+duration / 1000);
                updateUser();
            }
        });
        audioThread.start();
    }

    public void updateUser(){

        userModel.registerByMap(uploadParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User p) {
                if(UserOptionPresenter.this.checkCallbackData(p,false)){
                    // The progress ends only when checkCallbackData passes.
                    view.requestDataFinish();
                    if(p.isErrorNone()){
                        view.onUpdateSuccess(p.getError_reason());
                    }else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public UserOptionP getOptions() {
        return options;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public String randomAudioTag(){
        // An empty string is returned both when options are not loaded and when they hold no tags.
        if(options == null){
            return "";
        }
        List<String> tags = options.getAudio_tag_options();
        if(tags == null || tags.isEmpty()){
            return "";
        }
        int idx = Util.getRandomInt(0,tags.size()-1);
        return tags.get(idx);
    }

    public void loadAudioTags(){
        userModel.fetchUserOptions("audio_tag",new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP p) {
                if(UserOptionPresenter.this.checkCallbackData(p,false)){
                    if(p.isErrorNone()){
                        // A failure leaves options as they were, and no view callback runs.
                        options = p;
                        view.getOptionSuccess();
                    }
                }
            }
        });
    }
}
