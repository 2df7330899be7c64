/*
 * Base RecyclerView adapter that builds its view holders by reflection and fires load-more
 * callbacks. onCreateViewHolder caches the context and inflater from the parent and picks a layout
 * from getCustomLayoutId or getLayoutId. createHolderFromView then walks the subclass hierarchy
 * for a BaseViewHolder type argument and builds that class, or falls back to a plain
 * BaseViewHolder. onBindViewHolder delegates to bindItem and fires the listener when the bound
 * position is a set distance from the end. context and inflater are set only once a holder is
 * created, so the string helpers return "" before then.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseRecyclerAdapter<K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Distance from the end, in items, at which binding fires the load-more listener; zero or a
     * negative value turns it off.
     */
    public int loadMoreThreshold = 2;
    public OnLoadMoreListener loadMoreListener;

    /**
     * True only for the final index, e.g. index 4 when there are 5 items.
     */
    public final boolean isLastItem(int index) {
        return (getItemCount() - 1) == index;
    }

    public K createHolder(ViewGroup viewGroup, int layoutResId) {
        return createHolderFromView(inflateItemView(layoutResId, viewGroup));
    }

    /**
     * Reads the type arguments of the class's generic superclass and returns the first one that is
     * a BaseViewHolder subtype, using the raw class when the argument is itself parameterized.
     * Type variables such as K match neither branch, so an unparameterized superclass or no
     * matching argument gives null.
     */
    public final Class findViewHolderClass(Class clazz) {
        Class<?> result = null;
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            for (Type type : ((ParameterizedType) superType).getActualTypeArguments()) {
                if (type instanceof Class) {
                    if (BaseViewHolder.class.isAssignableFrom((Class<?>) type)) {
                        return (Class) type;
                    }
                } else if (type instanceof ParameterizedType) {
                    Type rawType = ((ParameterizedType) type).getRawType();
                    if (rawType instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) rawType)) {
                        return (Class) rawType;
                    }
                }
            }
        }
        return result;
    }

    public final K instantiateViewHolder(Class viewHolderClass, View itemView) {
        // A non-static member class takes its enclosing instance as a hidden first constructor
        // parameter. So this looks up (declaring class, View), and this adapter must be an
        // instance of that declaring class.
        if (viewHolderClass.isMemberClass() && !Modifier.isStatic(viewHolderClass.getModifiers())) {
            try {
                Constructor constructor = viewHolderClass.getDeclaredConstructor(viewHolderClass.getDeclaringClass(), View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(this, itemView);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (InstantiationException e3) {
                e3.printStackTrace();
            } catch (InvocationTargetException e4) {
                e4.printStackTrace();
            }
        } else {
            try {
                // Static and top-level holder classes need a constructor that takes only a View.
                Constructor constructor2 = viewHolderClass.getDeclaredConstructor(new Class[]{View.class});
                constructor2.setAccessible(true);
                return (K) constructor2.newInstance(itemView);
            } catch (NoSuchMethodException e5) {
                e5.printStackTrace();
            } catch (IllegalAccessException e6) {
                e6.printStackTrace();
            } catch (InstantiationException e7) {
                e7.printStackTrace();
            } catch (InvocationTargetException e8) {
                e8.printStackTrace();
            }
        }
        // Reached when any reflective step fails; the stack trace is printed, and
        // createHolderFromView substitutes a plain BaseViewHolder.
        return null;
    }

    public View inflateItemView(int layoutResId, ViewGroup viewGroup) {
        return inflater.inflate(layoutResId, viewGroup, false);
    }

    public final String getString3(int resId) {
        // Before the first onCreateViewHolder, context is null, so both string helpers return "".
        return context != null ? context.getString(resId) : "";
    }

    public final String getString2(int id, Object... args) {
        return context != null ? context.getResources().getString(id, args) : "";
    }

    public K createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, getLayoutResource(viewType));
    }

    public abstract int getLayoutId();

    /**
     * The viewType is passed to getCustomLayoutId. A positive id wins; the default -1, or zero,
     * falls back to getLayoutId.
     */
    public int getLayoutResource(int viewType) {
        int customLayoutId = getCustomLayoutId(viewType);
        return customLayoutId > 0 ? customLayoutId : getLayoutId();
    }

    public abstract void bindItem(K holder, int item);

    @Override
    public K onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // inflateItemView relies on inflater being set here, so holders must be created through
        // this method.
        context = viewGroup.getContext();
        inflater = LayoutInflater.from(context);
        K holder = createItemViewHolder(viewGroup, viewType);
        holder.bindAdapter(this);
        onViewHolderCreated(holder);
        return holder;
    }

    public void onViewHolderCreated(K viewHolder) {
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        bindItem(holder, position);
        // Fires only when itemCount minus position equals the threshold. With 10 items and a
        // threshold of 2, binding position 8 calls onLoadMore, while positions 7 and 9 do not.
        // Because equality is tested, the listener fires again each time position 8 is rebound.
        if (loadMoreListener != null && loadMoreThreshold > 0 && (getItemCount() - position) == loadMoreThreshold) {
            MLog.d("dev", "loadMore");
            loadMoreListener.onLoadMore();
        }
    }

    public int getHeaderCount() {
        return 0;
    }

    /**
     * Converts an adapter position to a data index by subtracting headers; with the default of 0
     * headers the two are equal.
     */
    public int getDataPosition(int position) {
        return position - getHeaderCount();
    }

    public int getCustomLayoutId(int position) {
        return -1;
    }

    public K createHolderFromView(View itemView) {
        BaseViewHolder viewHolder;
        Class<?> viewHolderClass = null;
        Class<?> cls = getClass();
        // Climbs from the runtime class through its superclasses until one declares a holder type
        // argument. This lets a subclass of a generic intermediate adapter still find the holder
        // type. The loop ends after Object, whose superclass is null.
        while (viewHolderClass == null && cls != null) {
            Class found = findViewHolderClass(cls);
            viewHolderClass = found;
            cls = cls.getSuperclass();
        }
        if (viewHolderClass == null) {
            viewHolder = new BaseViewHolder(itemView);
        } else {
            viewHolder = instantiateViewHolder(viewHolderClass, itemView);
        }
        // A null from a failed reflective build also falls back to a plain BaseViewHolder, so this
        // method never returns null.
        return viewHolder != null ? (K) viewHolder : (K) new BaseViewHolder(itemView);
    }
}
