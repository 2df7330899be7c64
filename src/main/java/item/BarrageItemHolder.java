package item;

/** One barrage item on its way: the data shown and the view type (layout) it is shown with. */
public class BarrageItemHolder<T> {
    private final T data;
    private final int type;

    public BarrageItemHolder(T data, int type) {
        this.data = data;
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
