/*
 * Loads and sends likes for either a feed item or an album photo, chosen by the from() string of
 * the target given to setTarget. loadLikers fetches the liker list into the shared likeCallback,
 * which tells the view on success. likeAt picks how to like the entry at a list position, and each
 * per-request callback passes the new count and that position back to the view. Each public method
 * except setTarget does nothing while no target is set.
 */
package app.presenter;

import dynamic.DynamicLikeEvent;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;

import app.view.LikeView;
import app.base.BaseView;

public class LikePresenter extends BaseUserActivity {

    public MainApi api;

    public LikeView view;
    public DynamicLikeEvent target;

    /**
     * Shared by every loadLikers call; an error_code of 0 counts as success, and any other code
     * shows error_reason.
     */
    public RequestDataCallback<Ring> likeCallback = new RequestDataCallback<Ring>() {
        @Override
        public void dataCallback(Ring ring) {
            if(!checkCallbackData(ring, true)){
                return;
            }
            if(ring.getError_code() == 0){
                view.onRingSuccess();
            }else{
                view.showToast(ring.getError_reason());
            }
        }
    };

    public LikePresenter(LikeView view) {
        this.view = view;
        this.api = ServiceLocator.getMainApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setTarget(DynamicLikeEvent target) {
        this.target = target;
    }

    public void loadLikers(){
        if(target == null){
            return;
        }
        // Feed targets query by user id and item id, and album targets by user id only; any other
        // from value sends nothing.
        if("from_dynamic".equals(target.getFrom())){
            api.fetchRingByTuple("feed", target.getUserId(), target.getId(), likeCallback);
        }else if("from_album".equals(target.getFrom())){
            api.fetchRingByCode("album", target.getUserId(), likeCallback);
        }
    }

    public void likeAt(int position){
        if(target == null){
            return;
        }
        // Album lookups index by position and cast to Album, so a bad position or a non-Album
        // entry throws; the catch prints the trace and no like is sent.
        try{
            if("from_dynamic".equals(target.getFrom())){
                likeContent(target.getId(), position);
            }else if("from_album".equals(target.getFrom())){
                // Avatar photos go through likeAvatar and other photos through likeContent with
                // the photo id; a feed target likes its own id whatever the position.
                if(((Album) target.getAlbums().get(position)).isAvatar()){
                    likeAvatar(((Album) target.getAlbums().get(position)).getId(), position);
                }else{
                    likeContent(((Album) target.getAlbums().get(position)).getId(), position);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the photo id with kind "avatar" through unlikeItem; on success the avatar like count,
     * not like_num, goes to the view with the position.
     */
    public final void likeAvatar(final String contentId, final int position){
        api.unlikeItem(contentId, "avatar", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                if(!checkCallbackData(like, false)){
                    return;
                }
                if(like.isSuccess()){
                    view.updateLikeNum(like.getAvatar_like_num(), position);
                }else{
                    view.showToast(like.getError_reason());
                }
            }
        });
    }

    public final void likeContent(final String contentId, final int position){
        // The item kind sent is the target's from value, so a target must be set when this runs.
        api.likeItem(contentId, target.getFrom(), new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                if(!checkCallbackData(like, false)){
                    return;
                }
                if(like.isSuccess()){
                    view.updateLikeNum(like.getLike_num(), position);
                }else{
                    view.showToast(like.getError_reason());
                }
            }
        });
    }
}
