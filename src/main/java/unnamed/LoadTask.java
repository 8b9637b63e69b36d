/*
 * Holds the state of one image load: key, request, config, priority, id, tag and status flags.
 * Subclasses supply onStartLoad and onLoadComplete, which receives the bitmap and result. cancel
 * only sets a flag and stops nothing by itself.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 加载图片的任务，目标对象以弱引用持有
 *
 * @param <T> 目标对象类型
 */
public abstract class LoadTask<T> {
    public Object tag;
    public boolean loaded;
    public WeakReference<T> target;
    public String key;
    public LoadRequest request;
    public boolean canceled;
    public int priority;
    public boolean finished;
    public int taskId;
    public LoadConfig config;

    public abstract void onStartLoad();

    public abstract void onLoadComplete(Bitmap bitmap, LoadRequest.LoadResult loadResult);

    public boolean isFinished() {
        return finished;
    }

    public LoadRequest getRequest() {
        return this.request;
    }

    public LoadRequest.ConfigMode getConfigMode() {
        // Throws NullPointerException while config is unset.
        return config.mode;
    }

    @Nullable
    public T getTarget() {
        // Returns null both when no target was set and when the referent has been collected, so
        // callers must check for null.
        return target == null ? null : target.get();
    }

    public int getPriority() {
        return priority;
    }

    public void cancel() {
        canceled = true;
    }

    public Object getTag() {
        return tag;
    }

    public int getTaskId() {
        return taskId;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public LoadConfig getConfig() {
        return config;
    }

    public String getKey() {
        return key;
    }

    /**
     * A weak reference that starts empty and carries a task; its protected constructor leaves
     * creation to subclasses and this package.
     */
    public static class TaskRef<M> extends WeakReference<M> {
        public LoadTask task;

        protected TaskRef() {
            super(null);
        }
    }
}
