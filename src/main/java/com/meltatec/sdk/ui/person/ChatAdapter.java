/*
 * Renders a chat thread in a RecyclerView, splitting each OMChatBean into four row kinds by sender
 * side and whether it carries an image. getItemViewType picks a code from 0 to 3 from getUserType
 * and the presence of a pic string or an image Uri. onCreateViewHolder maps that code to a layout
 * looked up by name and to a matching holder class. onBindViewHolder then fills the holder,
 * choosing the branch by holder class rather than by the code. Image rows open a preview dialog
 * when tapped, passing either the remote URL or a file path derived from the Uri.
 */
package com.meltatec.sdk.ui.person;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.bumptech.glide.Glide;
import com.meltatec.omgbase.utils.UriUtils;
import com.meltatec.sdk.bean.OMChatBean;
import com.meltatec.sdk.helper.AceDialogHelper;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so getItemCount and every bind read the caller's current list; it must
     * not be null.
     */
    private List<OMChatBean> messages;

    public ChatAdapter(List<OMChatBean> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        OMChatBean message = messages.get(position);
        // Only userType 0 counts as the user side; any other value falls to the system side, so
        // userType 2 with no image yields view type 1.
        if (message.getUserType() == 0) {
            // A row is text only when both pic and imageUri are null; either one being set, even
            // an empty pic string, makes it an image row.
            if (message.getPic() == null && message.getImageUri() == null) {
                return 0; // 用户消息
            } else {
                return 2; // 用户图片消息
            }
        } else {
            if (message.getPic() == null && message.getImageUri() == null) {
                return 1; // 系统消息
            } else {
                return 3; // 系统图片消息
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OMChatBean message = messages.get(position);
        // Holder classes follow onCreateViewHolder's mapping, so the final else branch receives
        // SystemTextViewHolder for view type 1 and any unknown code.
        if (holder instanceof UserTextViewHolder) {
            ((UserTextViewHolder) holder).setMessage(message.getMessage());
        } else if (holder instanceof UserImageViewHolder) {
            UserImageViewHolder userImageViewHolder = (UserImageViewHolder) holder;
            // When both pic and imageUri are set, the remote pic wins; getItemViewType only
            // returns an image type if at least one of them is non-null.
            if (message.getPic() != null) {
                // Copied into a final local so the anonymous listener captures this row's URL at
                // bind time.
                String finalPic = message.getPic();
                userImageViewHolder.loadImage(message.getPic());
                // The listener is replaced on every bind, so a recycled holder does not keep the
                // click target of the row it showed before.
                userImageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AceDialogHelper.showImagePreviewDialog(
                                holder.itemView.getContext(),
                                (ImageView) v,
                                finalPic
                        );
                    }
                });
            } else if (message.getImageUri() != null) {
                // The thumbnail loads straight from the Uri, while the preview gets a file path
                // that UriUtils derives from the Uri only when the image is tapped.
                Uri uri = message.getImageUri();
                userImageViewHolder.loadImage(message.getImageUri());
                userImageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AceDialogHelper.showImagePreviewDialog(
                                holder.itemView.getContext(),
                                (ImageView) v,
                                UriUtils.uri2File(uri).getAbsolutePath()
                        );
                    }
                });
            }
        } else if (holder instanceof SystemImageViewHolder) {
            // System image rows follow the same rules as user image rows: pic before imageUri, and
            // a fresh click listener on every bind.
            SystemImageViewHolder systemImageViewHolder = (SystemImageViewHolder) holder;
            if (message.getPic() != null) {
                systemImageViewHolder.loadImage(message.getPic());
                String finalPicUrl = message.getPic();
                systemImageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AceDialogHelper.showImagePreviewDialog(
                                holder.itemView.getContext(),
                                (ImageView) v,
                                finalPicUrl
                        );
                    }
                });
            } else if (message.getImageUri() != null) {
                systemImageViewHolder.loadImage(message.getImageUri());
                Uri uri = message.getImageUri();
                systemImageViewHolder.loadImage(message.getImageUri());
                systemImageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AceDialogHelper.showImagePreviewDialog(
                                holder.itemView.getContext(),
                                (ImageView) v,
                                UriUtils.uri2File(uri).getAbsolutePath()
                        );
                    }
                });
            }
        } else {
            ((SystemTextViewHolder) holder).setMessage(message.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // Layouts are resolved by resource name at runtime; codes 0, 2 and 3 get their own
        // layouts, and every other value gets the system text layout.
        if (viewType == 0) {
            // attachToRoot is false because RecyclerView attaches item views itself; the parent is
            // still passed so the layout params of the row root are applied.
            View view = inflater.inflate(
                    ResourcesUtil.getLayoutId(parent.getContext(), "m_view_my_question_info_user_list_item"),
                    parent,
                    false
            );
            viewHolder = new UserTextViewHolder(view);
        } else if (2 == viewType) {
            View view = inflater.inflate(
                    ResourcesUtil.getLayoutId(parent.getContext(), "m_view_my_question_info_user_image_list_item"),
                    parent,
                    false
            );
            viewHolder = new UserImageViewHolder(view);
        } else if (3 == viewType) {
            View view = inflater.inflate(
                    ResourcesUtil.getLayoutId(parent.getContext(), "m_view_my_question_info_system_image_list_item"),
                    parent,
                    false
            );
            viewHolder = new SystemImageViewHolder(view);
        } else {
            View view = inflater.inflate(
                    ResourcesUtil.getLayoutId(parent.getContext(), "m_view_my_question_info_system_list_item"),
                    parent,
                    false
            );
            viewHolder = new SystemTextViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Looks up question_message_text once at construction so rebinding only sets text.
     */
    public static class SystemTextViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SystemTextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(ResourcesUtil.getViewId(itemView.getContext(), "question_message_text"));
        }

        public void setMessage(String message) {
            textView.setText(message);
        }
    }

    /**
     * Its two loadImage overloads let the adapter hand Glide either a URL string or a Uri; Glide
     * loads asynchronously into question_image, tied to the item view's context.
     */
    public static class SystemImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Private, yet the enclosing adapter reads it directly to attach click listeners, which
         * Java allows for nested classes.
         */
        private ImageView imageView;

        public SystemImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourcesUtil.getViewId(itemView.getContext(), "question_image"));
        }

        public void loadImage(String url) {
            Glide.with(itemView.getContext())
                    .load(url)
                    .into(imageView);
        }

        public void loadImage(Uri uri) {
            Glide.with(itemView.getContext())
                    .load(uri)
                    .into(imageView);
        }
    }

    /**
     * Same view id as the system image holder, but it is inflated from the user image layout, so
     * only the row styling differs.
     */
    public static class UserImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public UserImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourcesUtil.getViewId(itemView.getContext(), "question_image"));
        }

        public void loadImage(String url) {
            Glide.with(itemView.getContext())
                    .load(url)
                    .into(imageView);
        }

        public void loadImage(Uri uri) {
            Glide.with(itemView.getContext())
                    .load(uri)
                    .into(imageView);
        }
    }

    /**
     * Mirrors SystemTextViewHolder, but it is inflated from the user row layout for view type 0.
     */
    public static class UserTextViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public UserTextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(ResourcesUtil.getViewId(itemView.getContext(), "question_message_text"));
        }

        public void setMessage(String message) {
            textView.setText(message);
        }
    }
}
