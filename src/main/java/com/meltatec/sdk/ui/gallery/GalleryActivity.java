/*
 * Builds a three-column photo grid backed by GalleryAdapter, an album popup anchored on the title
 * text, and a confirm button. The confirm button stays disabled until the adapter reports a
 * selection. A GalleryController registered as a lifecycle observer loads the albums and calls
 * back with the album list and the all-photos album. Choosing an album in the popup swaps the
 * grid's photos and disables confirm again. The back button finishes without setting a result.
 */
package com.meltatec.sdk.ui.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.meltatec.sdk.bean.OMAlbumModel;
import com.meltatec.sdk.bean.OMPhotoModel;
import com.meltatec.sdk.internal.ui.widget.AlbumPopup;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one photo: the photos of an album in a grid (all photos first), the album chosen in a popup
 * from the title. Confirm returns RESULT_OK with the Parcelable extra "photo_model".
 */
public class GalleryActivity extends OMBaseActivity implements View.OnClickListener, GalleryController.AlbumListener,
        GalleryAdapter.OnPhotoSelectedListener, AdapterView.OnItemSelectedListener {

    private static final int SPAN_COUNT = 3;

    private GalleryAdapter adapter;
    private AlbumPopup albumPopup;
    private AppCompatTextView albumText;
    private Button confirmButton;
    /**
     * Replaced by the loaded list. Popup positions index straight into it, so the popup is given
     * this same list.
     */
    private List<OMAlbumModel> albums = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_gallery"));
        RecyclerView recyclerView = findViewById(ResourcesUtil.getViewId(this, "recyclerview"));
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        adapter = new GalleryAdapter(recyclerView, 0);
        adapter.setOnPhotoSelectedListener(this);
        recyclerView.setAdapter(adapter);

        albumText = findViewById(ResourcesUtil.getViewId(this, "album_text"));
        albumPopup = new AlbumPopup(this);
        albumPopup.setAnchorView(albumText);
        albumPopup.bindTextView(albumText);
        albumPopup.setOnItemSelectedListener(this);

        confirmButton = findViewById(ResourcesUtil.getViewId(this, "confirm_button"));
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        findViewById(ResourcesUtil.getViewId(this, "back_layout")).setOnClickListener(this);

        GalleryController controller = new GalleryController(this);
        getLifecycle().addObserver(controller);
        controller.loadAlbums();
    }

    @Override
    public void onAlbumsLoaded(List<OMAlbumModel> albums, OMAlbumModel allAlbum) {
        this.albums = albums;
        albumPopup.setAlbums(albums);
        // With no all-photos album, the grid stays empty until an album is picked from the popup.
        if (allAlbum != null) {
            showAlbum(allAlbum);
        }
    }

    private void showAlbum(OMAlbumModel album) {
        albumText.setText(album.bucketName);
        adapter.setPhotos(album.photos);
        // Each album change disables confirm. Only a non-null photo reported through
        // onPhotoSelected enables it again.
        confirmButton.setEnabled(false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        showAlbum(albums.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPhotoSelected(OMPhotoModel photo) {
        // A null photo means the selection was cleared, so confirm is disabled.
        confirmButton.setEnabled(photo != null);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by resource ids looked up by name at click time. A confirm click while
        // the adapter has no selected photo falls through and does nothing.
        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            finish();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "confirm_button") && adapter.getSelectedPhoto() != null) {
            setResult(RESULT_OK, new Intent().putExtra("photo_model", adapter.getSelectedPhoto()));
            finish();
        }
    }
}
