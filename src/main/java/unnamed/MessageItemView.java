/*
 * Defines a message list entry: its listener, a clickable action, a title, display and state
 * flags, and checks for whether it may be edited, recalled or deleted.
 */
package unnamed;

import android.view.View;

import androidx.annotation.CheckResult;

public interface MessageItemView extends ItemBase {
    void setListener(ItemListener listener);

    ItemAction getItemAction();

    String getTitle();

    boolean isGroup();

    /**
     * 是否显示
     */
    boolean isVisible();

    @CheckResult
    boolean isEditable();
    boolean isTop();
    boolean isSelected();
    boolean isRead();
    boolean isMuted();

    @CheckResult
    boolean isDeleted();

    @CheckResult
    boolean canRecall();
    @CheckResult
    boolean canDelete();

    /**
     * Action attached to an item, giving a label and a click handler that receives the view to
     * anchor against.
     */
    interface ItemAction {
        String getLabel();

        @CheckResult
        boolean onClick(View anchorView);
    }
}
