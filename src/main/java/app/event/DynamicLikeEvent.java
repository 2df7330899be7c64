package app.event;

import com.app.model.protocol.bean.Album;

import java.util.List;

/**
 * What the picture preview shows and likes: the pictures of one post ("from_dynamic") or of a
 * user's album ("from_album"), with the like state that goes back to the list it came from.
 */
public class DynamicLikeEvent {
    private int userId;
    private String id;
    private String from;
    private boolean like;
    private int adapterPosition;
    private String likeNum;
    private int position;
    private List<String> imageUrls;
    private List<Album> albums;
    private String nickname;
    private boolean finishAtEnd;

    public DynamicLikeEvent(int userId, String id, String from, boolean like, int adapterPosition,
                            String likeNum, int position, List<String> imageUrls) {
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

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public int getPosition() {
        return position;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isFromAlbumPreview() {
        return "from_album".equals(from);
    }

    public boolean isFinishAtEnd() {
        return finishAtEnd;
    }

    public void setFinishAtEnd(boolean finishAtEnd) {
        this.finishAtEnd = finishAtEnd;
    }

    public boolean isInvalid() {
        return (imageUrls == null || imageUrls.isEmpty()) && (albums == null || albums.isEmpty());
    }
}
