package dynamic;

import com.app.model.protocol.bean.Album;

import java.util.List;

/**
 * What the picture preview shows and likes: the pictures of one dynamic ("from_dynamic") or the
 * album of a user ("from_album"), the picture to start at and the like state.
 */
public class DynamicLikeEvent {
    private final int userId;
    private final String from;
    private final int position;
    private String id;
    private boolean like;
    private int adapterPosition;
    private String likeNum;
    private String[] imageUrls;
    private List<Album> albums;
    private String nickname;
    private boolean finishAtEnd;

    public DynamicLikeEvent(int userId, String id, String from, boolean like, int adapterPosition,
                            String likeNum, int position, String[] imageUrls) {
        this.userId = userId;
        this.id = id;
        this.from = from;
        this.like = like;
        this.adapterPosition = adapterPosition;
        this.likeNum = likeNum;
        this.position = position;
        this.imageUrls = imageUrls;
    }

    public DynamicLikeEvent(int userId, String from, int position, List<Album> albums) {
        this.userId = userId;
        this.from = from;
        this.position = position;
        this.albums = albums;
    }

    public int getUserId() {
        return userId;
    }

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public int getPosition() {
        return position;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isFromAlbumPreview() {
        return "from_album".equals(from);
    }

    /** Nothing to show: neither pictures nor an album. */
    public boolean isInvalid() {
        boolean noImages = imageUrls == null || imageUrls.length == 0;
        boolean noAlbums = albums == null || albums.isEmpty();
        return noImages && noAlbums;
    }

    /** Whether swiping past the last picture closes the preview instead of opening the user. */
    public boolean isFinishAtEnd() {
        return finishAtEnd;
    }
}
