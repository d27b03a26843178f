/*
 * Wraps a modal ListPopupWindow that lists albums through an AlbumAdapter. A text view opens the
 * popup on click or by drag-to-open. Choosing a row closes the popup and passes the choice to the
 * listener set by setOnItemSelectedListener. Before the popup is shown, set its anchor with
 * setAnchorView and its rows with setAlbums.
 */
package com.meltatec.sdk.internal.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.utils.ConvertUtils;
import com.meltatec.sdk.bean.OMAlbumModel;

import java.util.List;

public class AlbumPopup {
    private final ListPopupWindow popupWindow;
    private final AlbumAdapter adapter = new AlbumAdapter();
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    public AlbumPopup(Context context) {
        popupWindow = new ListPopupWindow(context, null, ResourcesUtil.getAttrId(context, "listPopupWindowStyle"));
        popupWindow.setModal(true);
        // Sizes are written in dp and turned into pixels with the screen density; on a density-2.0
        // screen the width is 432 px and the popup sits 32 px to the right and 96 px up from the
        // anchor.
        float density = context.getResources().getDisplayMetrics().density;
        popupWindow.setContentWidth((int) (216 * density));
        popupWindow.setHorizontalOffset((int) (16 * density));
        popupWindow.setVerticalOffset((int) (-48 * density));
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The popup is dismissed before the listener runs, so a listener that opens new UI
                // does not have the popup on top of it.
                popupWindow.dismiss();
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(adapterView, view, position, id);
                }
            }
        });
        popupWindow.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void bindTextView(AppCompatTextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The height is worked out at click time from the current album count, with a cap
                // of six rows of 72dp. For example, 10 albums give 432dp and scroll, 3 albums give
                // 216dp, and 0 albums give a height of 0.
                int rowHeight = ConvertUtils.dp2px(72);
                int height;
                if (adapter.getCount() > 6) {
                    height = rowHeight * 6;
                } else {
                    height = rowHeight * adapter.getCount();
                }
                popupWindow.setHeight(height);
                popupWindow.show();
            }
        });
        // Lets the user press on the text view and drag into the list to choose a row in one
        // gesture.
        textView.setOnTouchListener(popupWindow.createDragToOpenListener(textView));
    }

    public void setAnchorView(View anchorView) {
        popupWindow.setAnchorView(anchorView);
    }

    public void setAlbums(List<OMAlbumModel> albums) {
        adapter.setAlbums(albums);
    }
}
