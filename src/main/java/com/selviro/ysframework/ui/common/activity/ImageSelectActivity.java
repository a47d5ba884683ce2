/*
 * Lets the user pick pictures from MediaStore and returns their file paths. start first asks for
 * storage read permission, then opens this activity for a result and turns the result into
 * onSelected or onCancel. Inside the activity, initData loads the image paths on a pool thread and
 * posts them to the grid. Taps add or remove paths in mSelectImage, which the adapter also reads
 * to tick the boxes. The right title-bar button returns that list.
 */
package com.selviro.ysframework.ui.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hjq.base.BaseActivity;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.AppAdapter;
import com.selviro.ysframework.manager.ThreadPoolManager;
import com.selviro.ysframework.other.PermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 选择图片：the pictures on the device in a grid; up to the given number are picked and
 *             their paths handed back.
 */
public final class ImageSelectActivity extends AppActivity {

    private static final String INTENT_KEY_IN_MAX_SELECT = "maxSelect";
    private static final String INTENT_KEY_OUT_IMAGE_LIST = "imageList";

    public static void start(BaseActivity activity, int maxSelect, OnPhotoSelectListener listener) {
        XXPermissions.with(activity)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .request(new PermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // If permission is only partly granted, nothing opens and neither listener
                        // method is called.
                        if (!all) {
                            return;
                        }
                        Intent intent = new Intent(activity, ImageSelectActivity.class);
                        intent.putExtra(INTENT_KEY_IN_MAX_SELECT, maxSelect);
                        // The result comes back through this callback instead of onActivityResult.
                        activity.startActivityForResult(intent, (resultCode, data) -> {
                            if (listener == null) {
                                return;
                            }
                            ArrayList<String> list = data == null ? null : data.getStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST);
                            // Any result that is not OK, has no data or has an empty list counts
                            // as a cancel. For example, pressing back gives RESULT_CANCELED with
                            // no intent, which leads to onCancel.
                            if (resultCode == Activity.RESULT_OK && list != null && !list.isEmpty()) {
                                listener.onSelected(list);
                            } else {
                                listener.onCancel();
                            }
                        });
                    }
                });
    }

    /**
     * Stays 1 when the intent carries no limit.
     */
    private int mMaxSelect = 1;
    /**
     * Holds the picked paths in tap order. It is both the returned list and the source of each
     * checkbox's state.
     */
    private final ArrayList<String> mSelectImage = new ArrayList<>();

    private TextView mEmptyView;
    private ImageAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.image_select_activity;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_image_select_list);
        mEmptyView = findViewById(R.id.tv_image_select_empty);
        mAdapter = new ImageAdapter();
        mAdapter.setOnItemClickListener((view, itemView, position) -> {
            String path = mAdapter.getItem(position);
            // A tap on a picked picture removes it. Otherwise the picture is added if there is
            // room. At the limit, for example a fourth tap with a limit of 3, only the hint is
            // shown and nothing changes.
            if (mSelectImage.contains(path)) {
                mSelectImage.remove(path);
            } else if (mSelectImage.size() < mMaxSelect) {
                mSelectImage.add(path);
            } else {
                toast(getString(R.string.image_select_max_hint, mMaxSelect));
                return;
            }
            // Only the tapped cell is rebound, so just its checkbox updates.
            mAdapter.notifyItemChanged(position);
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // The limit is read before loading starts, so taps on the loaded grid use the right value.
        mMaxSelect = getInt(INTENT_KEY_IN_MAX_SELECT, mMaxSelect);
        showDialog();
        // The pictures are looked up off the main thread, newest first.
        ThreadPoolManager.getInstance().execute(() -> {
            List<String> images = new ArrayList<>();
            String[] projection = {MediaStore.Images.Media.DATA};
            // try-with-resources closes the cursor. A null cursor leaves the list empty.
            try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
                if (cursor != null) {
                    int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(column);
                        // Rows with no path, or whose file no longer exists, are skipped, so every
                        // path in the grid points to a real file.
                        if (path != null && new File(path).isFile()) {
                            images.add(path);
                        }
                    }
                }
            }
            // The result goes back to the main thread, because the dialog, the adapter and the
            // empty view must only be touched there.
            post(() -> {
                hideDialog();
                mAdapter.setData(images);
                // The empty hint appears only when no usable picture was found.
                mEmptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    @Override
    public void onRightClick(View view) {
        if (mSelectImage.isEmpty()) {
            toast(R.string.image_select_empty_select);
            return;
        }
        // The returned intent carries the current selection, and finishing sends it to the waiting
        // callback.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST, mSelectImage));
        finish();
    }

    private final class ImageAdapter extends AppAdapter<String> {

        private ImageAdapter() {
            super(ImageSelectActivity.this);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final ImageView mImageView;
            private final CheckBox mCheckBox;

            ViewHolder() {
                super(R.layout.image_select_item);
                mImageView = findViewById(R.id.iv_image_select_image);
                mCheckBox = findViewById(R.id.cb_image_select_check);
            }

            @Override
            public void onBindView(int position) {
                String path = getItem(position);
                Glide.with(getContext()).load(path).centerCrop().into(mImageView);
                // The tick is worked out from the selection list on every bind, so recycled cells
                // never keep another picture's state.
                mCheckBox.setChecked(mSelectImage.contains(path));
            }
        }
    }

    /**
     * onCancel has an empty default, so callers only need to implement onSelected.
     */
    public interface OnPhotoSelectListener {

        /**
         * 选择结果回调
         *
         * @param data 图片列表
         */
        void onSelected(List<String> data);

        /**
         * 取消回调
         */
        default void onCancel() {}
    }
}
