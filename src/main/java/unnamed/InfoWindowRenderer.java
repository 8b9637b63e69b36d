/*
 * Renders a popup's title into an off-screen bitmap. renderBitmap inflates the layout on the first
 * call, binds the text and colour, measures and lays out the view, and then draws it onto a
 * canvas. The root and title views are kept in fields and reused, so later renders only rebind and
 * re-measure. The order matters: bindText and measureAndLayout use the views that inflateView
 * creates.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valdevia.map.overlay.core.R;

public class InfoWindowRenderer implements PopupRenderer {
    public final Context context;
    public final LayoutInflater inflater;
    public final PopupCallback callback;

    public View rootView;
    public TextView titleView;

    public InfoWindowRenderer(Context context, PopupCallback callback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    /**
     * The context and callback parameters are ignored; only info.text and info.textColor are
     * applied to the title view.
     */
    public final void bindText(Context context, PopupInfo info, PopupCallback callback) {
        titleView.setText(info.text);
        titleView.setTextColor(info.textColor);
    }

    /**
     * Returns null before the first inflation. The bitmap takes the view's measured size, which
     * measureAndLayout sets, so that step must run before this one.
     */
    public Bitmap captureBitmap() {
        if (rootView == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(
                rootView.getMeasuredWidth(),
                rootView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        rootView.draw(canvas);

        return bitmap;
    }

    @Override
    public Bitmap renderBitmap(Context context, PopupInfo info) {
        render(context, info, callback);
        return captureBitmap();
    }

    /**
     * AT_MOST with a large bound on both axes lets the view take its content size. Layout then
     * places it at the origin at exactly that size, which is what captureBitmap draws.
     */
    public final void measureAndLayout() {
        rootView.measure(
                View.MeasureSpec.makeMeasureSpec(
                        536870911,
                        View.MeasureSpec.AT_MOST
                ),
                View.MeasureSpec.makeMeasureSpec(
                        536870911,
                        View.MeasureSpec.AT_MOST
                )
        );

        rootView.layout(
                0,
                0,
                rootView.getMeasuredWidth(),
                rootView.getMeasuredHeight()
        );
    }

    /**
     * The view is inflated without a parent because it is only drawn off-screen. The custom
     * typeface is applied only when FontProvider returns one.
     */
    public final void inflateView() {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.map_activity_first_level, null);
            titleView = rootView.findViewById(R.id.tv_title);

            Typeface typeface = FontProvider.loadTypeface(context);
            if (typeface != null) {
                titleView.setTypeface(typeface);
            }
        }
    }

    public void render(Context context, PopupInfo info, PopupCallback callback) {
        inflateView();
        bindText(context, info, callback);
        measureAndLayout();
    }
}
