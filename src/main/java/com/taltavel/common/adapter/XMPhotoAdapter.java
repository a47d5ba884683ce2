/*
 * Drives a photo-picker grid that can place a camera cell at position 0 and shifts every photo
 * after it by one. Selection is read from selectedPhotos, matched by id, and the adapter never
 * changes that list. Taps go to the listener after a short press animation, and the caller is
 * expected to update the selection and pass it back through setSelectedPhotos. In multi-select
 * mode, selected items show their 1-based order, and once maxCount is reached the other items are
 * greyed out and shake when tapped. A long press reports the photo's index in the photo list for
 * previewing.
 */
package com.taltavel.common.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.taltavel.common.model.Photo;

import java.util.ArrayList;
import java.util.List;

/*
 * @ Description 图片选择列表适配器
 */
public class XMPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;

    private Context context;
    private List<Photo> photos = new ArrayList<>();
    private List<Photo> selectedPhotos = new ArrayList<>();
    /**
     * Enforced only outside single mode.
     */
    private int maxCount;
    private boolean singleMode;
    private boolean showCamera;
    /**
     * Parsed each time a number badge is drawn; if the string is malformed, the badge falls back
     * to the default color.
     */
    private String themeColor = "#09CFB6"; // 主题色

    // 点击监听接口
    public interface OnPhotoClickListener {
        /**
         * For photo cells, the second argument is the requested new state: true to select and
         * false to deselect. For the camera cell, photo is null and the flag is true.
         */
        void onPhotoClick(Photo photo, boolean isMultiSelect);
        void onPhotoLongClick(Photo photo);
        void onPhotoPreview(Photo photo, int position);
    }

    private OnPhotoClickListener listener;

    public XMPhotoAdapter(Context context, int maxCount, boolean singleMode, boolean showCamera) {
        this.context = context;
        this.maxCount = maxCount;
        this.singleMode = singleMode;
        this.showCamera = showCamera;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置主题色
     * @param color 十六进制颜色字符串，如"#09CFB6"
     */
    public void setThemeColor(String color) {
        // Null or empty input is ignored and the previous color kept; malformed strings are
        // accepted here and handled when parsed.
        if (color != null && !color.isEmpty()) {
            this.themeColor = color;
        }
    }

    public void setData(List<Photo> photos) {
        // The list is held by reference, and a full rebind follows.
        this.photos = photos != null ? photos : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setSelectedPhotos(List<Photo> selectedPhotos) {
        // Every bind reads this list for checked state, order number and the max-count test.
        this.selectedPhotos = selectedPhotos != null ? selectedPhotos : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera && position == 0) {
            return TYPE_CAMERA;
        }
        return TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        // Example: 10 photos with the camera shown give 11 items.
        return showCamera ? photos.size() + 1 : photos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAMERA) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_xm_camera, parent, false);
            return new CameraViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_xm_photo, parent, false);
            return new PhotoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CameraViewHolder) {
            bindCameraViewHolder((CameraViewHolder) holder);
        } else if (holder instanceof PhotoViewHolder) {
            // Example: adapter position 5 with the camera maps to photos index 4; an index out of
            // range leaves the holder unbound.
            int photoPosition = showCamera ? position - 1 : position;
            if (photoPosition >= 0 && photoPosition < photos.size()) {
                bindPhotoViewHolder((PhotoViewHolder) holder, photos.get(photoPosition));
            }
        }
    }

    private void bindCameraViewHolder(CameraViewHolder holder) {
        // The listener fires only after the 150 ms press animation ends.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // 添加点击动画反馈
                animateClick(holder.itemView, () -> listener.onPhotoClick(null, true));
            }
        });
    }

    private void bindPhotoViewHolder(PhotoViewHolder holder, Photo photo) {
        // 加载图片，添加圆角效果
        Glide.with(context)
                .load(photo.getUri())
                .transform(new CenterCrop(), new RoundedCorners(8))
                .placeholder(R.drawable.ic_default_image)
                .error(R.drawable.ic_default_image)
                .into(holder.ivPhoto);

        // 判断是否选中
        boolean isSelected = isPhotoSelected(photo);
        // Is -1 when unselected; the +1 below then yields 0, which only the selected branch would
        // use.
        int selectedIndex = getPhotoSelectedIndex(photo);

        // 判断是否达到最大数量（非单选模式）
        boolean isMaxReached = !isSelected && selectedPhotos.size() >= maxCount && !singleMode;

        // 更新选择状态UI
        updateSelectionUI(holder, isSelected, selectedIndex + 1, isMaxReached);

        // 单击事件
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) return;

            // 非单选模式下，达到最大数量时禁止选择
            if (!isSelected && selectedPhotos.size() >= maxCount && !singleMode) {
                // 震动动画提示选择数量已达上限
                animateShake(holder.itemView);
                return;
            }

            // 点击动画反馈
            animateClick(holder.itemView, () -> {
                // 点击整个item进行选择，而不是只点击图标
                listener.onPhotoClick(photo, !isSelected);
            });
        });

        // 长按事件
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                // 注意：showCamera 时 photos 数组要 -1
                int pos = showCamera ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition();
                listener.onPhotoPreview(photo, pos);
            }
            return true;
        });
    }

    /**
     * Each of the three branches (selected, disabled, unselected) sets the badge, number, mask and
     * alpha, so a recycled holder keeps no stale state.
     */
    private void updateSelectionUI(PhotoViewHolder holder, boolean isSelected, int number, boolean isMaxReached) {
        if (isSelected) {
            // 选中状态
            if (!singleMode) {
                // 多选模式，显示数字
                holder.ivSelected.setVisibility(View.GONE);
                holder.tvNumber.setVisibility(View.VISIBLE);
                holder.tvNumber.setText(String.valueOf(number));
                // 应用主题色到数字背景
                applyThemeColorToNumber(holder.tvNumber);
                // 添加选择动画效果
                animateSelection(null, holder.tvNumber, true);
                holder.ivPhoto.setAlpha(1.0f);
            } else {
                // 单选模式下，不显示选择图标
                holder.ivSelected.setVisibility(View.GONE);
                holder.tvNumber.setVisibility(View.GONE);
                // 降低透明度体现选中状态
                holder.ivPhoto.setAlpha(0.8f);
            }
            holder.viewMask.setVisibility(View.GONE);
        } else if (isMaxReached) {
            // 达到最大数量，禁用状态
            holder.ivSelected.setVisibility(View.VISIBLE);
            holder.ivSelected.setImageResource(R.drawable.ic_unselected_disabled);
            holder.tvNumber.setVisibility(View.GONE);
            holder.viewMask.setVisibility(View.VISIBLE);
            // 灰色效果
            holder.ivPhoto.setAlpha(0.5f);
        } else {
            // 未选中状态
            if (!singleMode) {
                holder.ivSelected.setVisibility(View.VISIBLE);
                holder.ivSelected.setImageResource(R.drawable.ic_unselected);
            } else {
                // 单选模式不显示选择图标
                holder.ivSelected.setVisibility(View.GONE);
            }
            // Alpha resets to full here, as on the selected multi-select path, so a recycled
            // faded holder does not stay faded.
            holder.tvNumber.setVisibility(View.GONE);
            holder.viewMask.setVisibility(View.GONE);
            holder.ivPhoto.setAlpha(1.0f);
        }
    }

    private boolean isPhotoSelected(Photo photo) {
        if (selectedPhotos == null || photo == null) return false;
        for (Photo p : selectedPhotos) {
            if (p.getId() == photo.getId()) {
                return true;
            }
        }
        return false;
    }

    private int getPhotoSelectedIndex(Photo photo) {
        if (selectedPhotos == null || photo == null) return -1;
        // The position in selectedPhotos gives the badge number, so the third photo picked shows
        // 3.
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (selectedPhotos.get(i).getId() == photo.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 应用主题色到数字背景
     * @param textView 要应用主题色的TextView
     */
    private void applyThemeColorToNumber(TextView textView) {
        try {
            // 解析主题色
            int color = Color.parseColor(themeColor);
            
            // 创建圆形背景
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(color);
            
            // 设置背景
            textView.setBackground(drawable);
        } catch (IllegalArgumentException e) {
            // 如果颜色解析失败，使用默认颜色
            int defaultColor = Color.parseColor("#09CFB6");
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(defaultColor);
            textView.setBackground(drawable);
        }
    }

    /**
     * 选择动画效果 - 弹性缩放
     * @param view1 第一个要应用动画的视图
     * @param view2 第二个要应用动画的视图
     * @param isSelected 是否选中
     */
    private void animateSelection(View view1, View view2, boolean isSelected) {
        // Only the selected case animates; passing false does nothing.
        if (isSelected) {
            // 选中动画 - 缩放效果
            android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
            
            if (view1 != null) {
                ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view1, "scaleX", 0.5f, 1.2f, 1.0f);
                ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view1, "scaleY", 0.5f, 1.2f, 1.0f);
                animatorSet.playTogether(scaleX1, scaleY1);
            }
            
            if (view2 != null) {
                ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(view2, "scaleX", 0.5f, 1.2f, 1.0f);
                ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(view2, "scaleY", 0.5f, 1.2f, 1.0f);
                if (view1 != null) {
                    // When both views are given, the first view's two animators are passed again
                    // so that all four scale together; callers here pass only view2.
                    animatorSet.playTogether(animatorSet.getChildAnimations().get(0), animatorSet.getChildAnimations().get(1), scaleX2, scaleY2);
                } else {
                    animatorSet.playTogether(scaleX2, scaleY2);
                }
            }
            
            // The overshoot easing adds bounce on top of the 0.5 to 1.2 to 1.0 keyframes.
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new android.view.animation.OvershootInterpolator());
            animatorSet.start();
        }
    }

    /**
     * 点击动画反馈
     * @param view 要应用动画的视图
     * @param onComplete 动画完成后执行的回调
     */
    private void animateClick(View view, Runnable onComplete) {
        // A quick shrink to 95% and back over 150 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.95f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.95f, 1.0f);
        
        android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(150);
        // onAnimationEnd also fires if the set is cancelled, so the callback still runs.
        animatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * 震动效果 - 禁用反馈
     * @param view 要应用动画的视图
     */
    private void animateShake(View view) {
        // 创建水平震动效果，提示选择数量已达上限
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -10, 10, -5, 5, 0);
        // Offsets are in pixels and end at 0, so the item returns to its place after 300 ms.
        animator.setDuration(300);
        animator.start();
    }

    // ViewHolder类
    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder and reused on every bind.
         */
        ImageView ivPhoto;
        ImageView ivSelected;
        TextView tvNumber;
        View viewMask;

        PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            ivSelected = itemView.findViewById(R.id.iv_selected);
            tvNumber = itemView.findViewById(R.id.tv_number);
            viewMask = itemView.findViewById(R.id.view_mask);
        }
    }

    /**
     * Holds no child views; its click handler is attached in bindCameraViewHolder.
     */
    static class CameraViewHolder extends RecyclerView.ViewHolder {
        CameraViewHolder(View itemView) {
            super(itemView);
        }
    }
}
