/*
 * Shows one feedback question's conversation as a chat and lets the user add text or image replies
 * to it. onCreate inflates the layout and wires the views and the adapter over the shared
 * chatMessages list. It then reads question_id from the intent and fetches the history, which is
 * turned into chat rows on the main thread. Sending text or an image appends a local row first and
 * then submits it to the server under the same questionId, so the row stays on screen even when
 * the upload fails. Images go through a storage-permission request, the gallery activity (request
 * code 324) and compression before they are sent.
 */
package com.meltatec.sdk.ui.person;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.utils.UriUtils;
import com.meltatec.omgbase.utils.compress.Luban;
import com.meltatec.omgbase.utils.compress.OnNewCompressListener;
import com.meltatec.sdk.bean.OMChatBean;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMPhotoModel;
import com.meltatec.sdk.bean.OMQuestionInfoListBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.MPermissionHelper;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.gallery.GalleryActivity;
import com.meltatec.sdk.ui.gallery.GalleryController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OMMyQuestionInfoActivity extends OMBaseActivity implements View.OnClickListener, MPermissionHelper.Listener {

    private EditText messageEditText;
    private LinearLayout sendMessageLayout;
    private RecyclerView recyclerView;
    private LinearLayout sendImageLayout;
    private LinearLayout backLayout;
    private ChatAdapter chatAdapter;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    /**
     * Backing list shared with ChatAdapter. Loaded history and locally sent messages are both
     * appended here, so any change must be followed by an adapter notify.
     */
    private List<OMChatBean> chatMessages = new ArrayList<>();
    /**
     * Set from the "question_id" intent extra, defaulting to 0 when absent. Used for both the
     * history fetch and every reply submission.
     */
    private int questionId;
    private LinearLayoutManager layoutManager;

    @Override
    protected boolean isTranslucentWindow() {
        return true;
    }

    /**
     * onSuccess hands the list to onQuestionInfoLoaded, which switches to the main thread before
     * touching views. On failure the spinner is swapped for the (empty) content and the server
     * message is shown.
     */
    private void loadMyQuestionInfo() {
        OMDataManager.getInstance().getMyQuestionListInfo(questionId, new OMHttpResponseCallback<List<OMQuestionInfoListBean.DataBean>>() {

            @Override
            public void onSuccess(List<OMQuestionInfoListBean.DataBean> data) {
                onQuestionInfoLoaded(data);
            }

            @Override
            public void onFail(int code, String msg) {
                showContent();
                showMessage(msg);
            }
        });
    }

    private void initViews() {
        recyclerView = findViewById(ResourcesUtil.getViewId(this, "recyclerview"));
        progressBar = findViewById(ResourcesUtil.getViewId(this, "progress_bar"));
        backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        contentLayout = findViewById(ResourcesUtil.getViewId(this, "content_layout"));
        sendMessageLayout = findViewById(ResourcesUtil.getViewId(this, "send_message_layout"));
        messageEditText = findViewById(ResourcesUtil.getViewId(this, "message_edittext"));
        sendImageLayout = findViewById(ResourcesUtil.getViewId(this, "send_image_layout"));
        messageEditText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        sendMessageLayout.setOnClickListener(this);
        sendImageLayout.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter(chatMessages);
        recyclerView.setAdapter(chatAdapter);

    }

    /**
     * Scrolls to the last index; for example, with 5 rows it asks for position 4.
     */
    private void scrollToBottom() {
        recyclerView.scrollToPosition(chatMessages.size() - 1);
    }

    private void openGallery() {

        Intent intent = new Intent(this, GalleryActivity.class);
        // The request code 324 must match the check in onActivityResult, or the picked photo is
        // ignored.
        startActivityForResult(intent, 324);
    }


    /**
     * Takes the trimmed text; blank or whitespace-only input shows a tip and sends nothing.
     * Otherwise the row is shown and the field is cleared before the network call, so the user
     * sees the message at once.
     */
    private void sendMessage() {
        String message = messageEditText.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            showToast(ResourcesUtil.getStringId(this,"m_feedback_submit_question_tip3"));
            return;
        }

        KeyboardUtils.hideSoftInput(this);
        addLocalMessage(message, null);

        messageEditText.setText("");
        submitQuestion(message, null);
        scrollToBottom();
    }


    private void showContent() {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after initViews, because showLoading touches progressBar and contentLayout.
     */
    private void initData() {
        showLoading();
        questionId = getIntent().getIntExtra("question_id", 0);

        loadMyQuestionInfo();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Asks for GalleryController.READ_PERMISSION with a localized reason. onGranted opens the
     * gallery, while onDenied is empty, so a refusal leaves the screen unchanged.
     */
    public void requestStoragePermission() {
        String reason = getString(ResourcesUtil.getStringId(this, "m_feedback_submit_question_request_permission"));
        MPermissionHelper.request(this, new String[]{GalleryController.READ_PERMISSION}, reason, true, this);
    }

    @Override
    public void onGranted() {
        openGallery();
    }

    @Override
    public void onDenied(boolean inSetting) {
    }

    /**
     * Acts only on request 324 with RESULT_OK and a non-null "photo_model" parcel; a cancelled
     * pick does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 324 &&
                resultCode == RESULT_OK && data != null) {

            OMPhotoModel mediaModel = data.getParcelableExtra("photo_model");
            if (mediaModel != null) {
                compressAndSendImage(mediaModel);
            }
        }
    }

    /**
     * Copies the picked content URI into a cache file, which Luban then loads. The filter is
     * isValidImage, so empty paths and .gif names are rejected by it.
     */
    private void compressAndSendImage(final OMPhotoModel model) {
        final File cacheFile = UriUtils.copyUri2Cache(model.getContentUri());
        Luban.with(this)
                .load(cacheFile)
                .filter(OMMyQuestionInfoActivity::isValidImage)
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {

                        // When the compressed file is missing, the original content URI is used
                        // for display and the uncompressed cache copy for upload; otherwise the
                        // compressed file serves both.
                        if (!compressFile.exists() || TextUtils.isEmpty(compressFile.getAbsolutePath())) {
                            sendImage(model.getContentUri(), cacheFile);
                        } else {
                            sendImage(UriUtils.file2Uri(compressFile), compressFile);
                        }
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        OMLog.error("OM Luban Compress error", e);
                    }
                }).launch();
    }

    /**
     * The text "image" marks an image message. onQuestionInfoLoaded skips messages equal to
     * "image", so the marker is not shown as text when history is reloaded.
     */
    private void sendImage(Uri contentUri, File imagefile) {
        addLocalMessage("image", contentUri);

        submitQuestion("image", imagefile);
        scrollToBottom();
    }


    /**
     * User type 0 marks a message sent by this user. The insert notification uses the new last
     * index, which must be computed after the add.
     */
    private void addLocalMessage(String message, Uri imageUri) {

        OMChatBean chatMessage = new OMChatBean();
        chatMessage.setMessage(message);
        chatMessage.setUserType(0);//发的消息
        chatMessage.setImageUri(imageUri);
        chatMessages.add(chatMessage);
        chatAdapter.notifyItemInserted(chatMessages.size() - 1);

    }


    /**
     * file is null for text replies. Success is ignored; failure only shows the message and leaves
     * the local row in place.
     */
    private void submitQuestion(String message, File file) {
        OMDataManager.getInstance().submitQuestionAgain(questionId, message, file, new OMHttpResponseCallback<OMCommonBean>() {
            @Override
            public void onSuccess(OMCommonBean data) {

            }

            @Override
            public void onFail(int code, String msg) {
                showMessage(msg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // View ids are looked up by resource name on every click, so the names must match the
        // layout.
        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            onBackPressed();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "send_message_layout")) {
            sendMessage();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "message_edittext")) {
            // Tapping the text field opens the base class's input dialog, keyed by this view's id
            // and prefilled with the current text.
            OMLog.log("打开输入法");
            String message = messageEditText.getText().toString();
            showInputDialog(this, v.getId(),
                    InputType.TYPE_CLASS_TEXT,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_feedback_input_content")), message);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "send_image_layout")) {
            requestStoragePermission();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_my_question_info_list"));
        initViews();
        // initViews must come first, because initData's showLoading and the later callback both
        // use the views it finds.
        initData();

    }


    private void onQuestionInfoLoaded(List<OMQuestionInfoListBean.DataBean> data) {
        // Runs on the main thread because it changes views and the adapter.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                showContent();

                // With a null or empty result only the spinner is removed, and the list stays as
                // it was.
                if (data == null || data.size() <= 0) {//无数据
                    return;
                }

                // Each record can yield one text row plus one row per non-empty picture URL, all
                // with the record's message_type. For example, message "hi" with two pics gives
                // three rows, and message "image" with one pic gives one row.
                List<OMChatBean> list = new ArrayList<>();
                for (OMQuestionInfoListBean.DataBean bean : data) {
                    if (!"image".equals(bean.getMessage()) && !TextUtils.isEmpty(bean.getMessage())) {

                        OMChatBean chatMessage = new OMChatBean();
                        chatMessage.setMessage(bean.getMessage());
                        chatMessage.setUserType(bean.getMessage_type());
                        list.add(chatMessage);
                    }

                    if (bean.getPics()!=null && bean.getPics().size() > 0) {
                        for (String picUrl : bean.getPics()) {
                            if(TextUtils.isEmpty(picUrl)){
                                continue;
                            }
                            OMChatBean chatMessage = new OMChatBean();
                            chatMessage.setUserType(bean.getMessage_type());
                            chatMessage.setPic(picUrl);
                            list.add(chatMessage);
                        }
                    }

                }
                // Appended after any rows already present, such as replies sent before the history
                // arrived.
                chatMessages.addAll(list);

                // Above 7 rows, the list stacks from the end so it fills from the bottom; 7 or
                // fewer stay top-aligned.
                if (chatMessages.size() > 7) {
                    layoutManager.setStackFromEnd(true);
                }
                chatAdapter.notifyDataSetChanged();
                scrollToBottom();
            }
        });
    }

    /**
     * The check is case-insensitive, so "a.GIF" returns false while "a.jpg" returns true.
     */
    private static boolean isValidImage(String path) {
        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
    }
}
