/*
 * Feeds an expandable list of file groups whose children the user can mark for cleanup, open, or
 * toggle. setGroups stores a Gson deep copy of the caller's list, and the lookups, view binding
 * and click handling all read that copy. Binding attaches the adapter itself as click listener to
 * row views, with position data in view tags. This lets onClick route group taps, group and child
 * selection toggles, and file taps back to the VideoCleanListener or to an external viewer. The
 * view bound at group position 0 is remembered so setHighlightColor can recolor it at any time.
 */
package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ll.lib.appclean.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 清理文件分组列表适配器
 * 用于展示文件分组及分组内的文件
 * 
 * 功能特性：
 * - 支持文件的展示和选择
 * - 为视频和图片文件加载缩略图
 * - 支持分组点击
 * - 支持选择/取消选择文件组和文件
 * - 点击文件时打开文件
 */
public class VideoCleanAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Row paddings in pixels, computed once at class load from 5, 10 and 20 dp and shared by every
     * adapter instance.
     */
    private static final int paddingSmall = DensityUtils.dpToPx(5.0F);
    private static final int paddingMedium = DensityUtils.dpToPx(10.0F);
    private static final int paddingLarge = DensityUtils.dpToPx(20.0F);

    /**
     * The adapter-owned copy built by setGroups; null stands for an empty list and makes the count
     * methods return 0.
     */
    private List<FileGroup> groups;
    /**
     * Holds the view last bound at group position 0, or null once that view is recycled for
     * another position; setHighlightColor paints it directly.
     */
    private View firstGroupView;

    /**
     * Set by setHighlightColor and reapplied to the position-0 group view on every bind, so the
     * highlight survives view recycling.
     */
    private ColorDrawable highlightDrawable;
    /**
     * May be null, in which case group taps and selection toggles are ignored.
     */
    private VideoCleanListener listener;
    /**
     * Used for Glide requests and for startActivity; when null, thumbnail loading and file opening
     * are skipped.
     */
    private Context context;
    
    // 图标映射表，用于根据文件扩展名设置对应的图标
    private HashMap<String, Integer> iconMap;
    
    // 缩略图加载选项
    private RequestOptions thumbnailOptions;

    /**
     * 视频清理监听器接口
     */
    public interface VideoCleanListener {
        /**
         * action is the third value of the indicator's position tag; both call sites in this class
         * pass 0.
         */
        void onChildSelect(int groupId, int childId, int action);
        /**
         * Called when a group's selection indicator is tapped; the adapter redraws all rows right
         * after.
         */
        void onGroupSelect(int groupId);
        /**
         * Called with the group position when the group row layout is tapped; the adapter does not
         * redraw afterwards.
         */
        void onGroupClick(int groupId);
    }

    /**
     * 构造函数
     * @param listener 监听器
     * @param context  上下文
     */
    public VideoCleanAdapter(VideoCleanListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        // 初始化图标映射表，根据不同的文件扩展名映射到对应的图标资源
        iconMap = new HashMap<>();
        // Keys are lowercase extensions without the dot, matched after setFileIcon lowercases the
        // name's extension; extensions absent here fall back to the text icon.
        iconMap.put("doc", R.drawable.file_management_word_type_doc);
        iconMap.put("dot", R.drawable.file_management_word_type_doc);
        iconMap.put("wps", R.drawable.file_management_word_type_wps);
        iconMap.put("docx", R.drawable.file_management_word_type_doc);
        iconMap.put("dotx", R.drawable.file_management_word_type_doc);
        iconMap.put("ppt", R.drawable.file_management_word_type_ppt);
        iconMap.put("pps", R.drawable.file_management_word_type_ppt);
        iconMap.put("pos", R.drawable.file_management_word_type_ppt);
        iconMap.put("pptx", R.drawable.file_management_word_type_ppt);
        iconMap.put("ppsx", R.drawable.file_management_word_type_ppt);
        iconMap.put("potx", R.drawable.file_management_word_type_ppt);
        iconMap.put("dps", R.drawable.file_management_word_type_ppt);
        iconMap.put("xls", R.drawable.file_management_word_type_xls);
        iconMap.put("xlt", R.drawable.file_management_word_type_xls);
        iconMap.put("xlsx", R.drawable.file_management_word_type_xls);
        iconMap.put("xltx", R.drawable.file_management_word_type_xls);
        iconMap.put("et", R.drawable.file_management_word_type_xls);
        iconMap.put("pdf", R.drawable.file_management_word_type_pdf);
        iconMap.put("txt", R.drawable.file_management_word_type_txt);
        iconMap.put("ebk", R.drawable.file_management_word_type_ebk3);
        iconMap.put("ebk3", R.drawable.file_management_word_type_ebk3);
        iconMap.put("htm", R.drawable.file_management_word_type_html);
        iconMap.put("html", R.drawable.file_management_word_type_html);
        iconMap.put("xht", R.drawable.file_management_word_type_html);
        iconMap.put("xhtm", R.drawable.file_management_word_type_html);
        iconMap.put("xhtml", R.drawable.file_management_word_type_html);
    }

    /**
     * 绑定隐藏文件图标
     * @param iconView 图标视图
     * @param title    分组标题
     */
    private void bindHiddenIcon(ImageView iconView, String title) {
        // A null view or null title leaves the icon's current image unchanged.
        if (iconView == null) {
            return;
        }

        if (title == null) {
            return;
        }

        // The checks run in order and the first contained keyword wins; a title matching none gets
        // the same short-video icon as a hidden-video title.
        int iconResId;
        if (title.contains("其他隐藏文件")) {
            iconResId = R.drawable.nullfile_icon;
        } else if (title.contains("隐藏视频")) {
            iconResId = R.drawable.clear_ic_shortvideo_file;
        } else if (title.contains("隐藏图片")) {
            iconResId = R.drawable.clear_ic_image_file;
        } else if (title.contains("隐藏文档")) {
            iconResId = R.drawable.clear_ic_txt_file;
        } else if (title.contains("空文件夹")) {
            iconResId = R.drawable.clear_ic_folder_file;
        } else {
            iconResId = R.drawable.clear_ic_shortvideo_file;
        }
        iconView.setImageResource(iconResId);
    }

    /**
     * 判断是否为视频文件
     * @param fileName 文件名
     * @return true表示是视频文件
     */
    private boolean isVideoFile(String fileName) {
        // Case-insensitive suffix match on the full name, so "CLIP.MP4" counts as video but
        // "clip.mp4.bak" does not.
        String[] videoExts = {".mp4", ".avi", ".mov", ".wmv", ".flv", ".mkv", ".3gp"};
        String lowerName = fileName.toLowerCase();
        for (String ext : videoExts) {
            if (lowerName.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为图片文件
     * @param fileName 文件名
     * @return true表示是图片文件
     */
    private boolean isImageFile(String fileName) {
        String[] imageExts = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
        String lowerName = fileName.toLowerCase();
        for (String ext : imageExts) {
            if (lowerName.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文件的MIME类型
     * @param fileName 文件名
     * @return MIME类型字符串
     */
    private String getMimeType(String fileName) {
        String ext = getFileExtension(fileName);
        if (TextUtils.isEmpty(ext)) {
            return "*/*";
        }

        String lowerExt = ext.toLowerCase(Locale.CHINA);
        if (isVideoFile(fileName)) {
            return "video/*";
        }
        if (isImageFile(fileName)) {
            return "image/*";
        }

        HashMap<String, String> mimeTypes = new HashMap<>();
        mimeTypes.put("doc", "application/msword");
        mimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put("xls", "application/vnd.ms-excel");
        mimeTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.put("ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypes.put("pdf", "application/pdf");
        mimeTypes.put("txt", "text/plain");
        mimeTypes.put("html", "text/html");
        mimeTypes.put("htm", "text/html");
        mimeTypes.put("wps", "application/vnd.ms-works");

        String mimeType = mimeTypes.get(lowerExt);
        return mimeType != null ? mimeType : "*/*";
    }

    /**
     * 打开文件
     * @param filePath 文件路径
     */
    private void openFile(String filePath) {
        // Nothing happens without a path or context; a missing path or a directory is also ignored
        // below without notice.
        if (TextUtils.isEmpty(filePath) || context == null) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = getMimeType(file.getName());
        // The Uri comes from FileUriHelper with the application context rather than from
        // Uri.fromFile.
        Uri uri = FileUriHelper.getUri(AppContext.get(), file);

        intent.setDataAndType(uri, mimeType);
        // NEW_TASK lets startActivity run from a non-Activity context, and the read grant lets the
        // chosen viewer open the Uri's content.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // When no installed app handles the type, startActivity throws and the user sees a toast
        // instead.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("没有找到可以打开此类型文件的应用");
        }
    }

    /**
     * 设置文件图标
     * @param iconView 图标视图
     * @param fileName 文件名
     */
    private void setFileIcon(ImageView iconView, String fileName) {
        if (iconView == null) {
            return;
        }
        // A name without a usable extension gets the text document icon, the same as an unknown
        // extension.
        String ext = getFileExtension(fileName);
        if (TextUtils.isEmpty(ext)) {
            iconView.setImageResource(R.drawable.file_management_word_type_txt);
            return;
        }

        String lowerExt = ext.toLowerCase(Locale.CHINA);
        Integer iconResId = iconMap.get(lowerExt);
        if (iconResId != null) {
            iconView.setImageResource(iconResId);
        } else {
            iconView.setImageResource(R.drawable.file_management_word_type_txt);
        }
    }

    /**
     * 获取文件扩展名
     * @param fileName 文件名
     * @return 扩展名（不包含点号）
     */
    private String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // The split uses the last dot, so "a.tar.gz" gives "gz" and ".nomedia" gives "nomedia",
        // while "name." and "readme" give null.
        int lastIndexOf = fileName.lastIndexOf(".");
        if (lastIndexOf == -1 || lastIndexOf == fileName.length() - 1) {
            return null;
        }
        return fileName.substring(lastIndexOf + 1);
    }

    /**
     * 获取子项视图
     * @param groupPosition 分组位置
     * @param childPosition 子项位置
     * @param isLastChild   是否为最后一个子项
     * @param convertView  复用视图
     * @param parent       父容器
     * @return 子项视图
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A null child from out-of-range indices makes this return null instead of a view.
        FileChild child = getChild(groupPosition, childPosition);
        if (child == null) {
            return null;
        }

        ChildViewHolder holder = null;
        // The holder is reused only when the recycled view carries a ChildViewHolder tag.
        // Otherwise a fresh row is inflated with the application context and its subviews are
        // cached in a new holder.
        if (convertView != null && convertView.getTag() instanceof ChildViewHolder) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(AppContext.get()).inflate(R.layout.layout_video_clean_child, parent, false);
            ChildViewHolder.setLayout(holder, convertView.findViewById(R.id.ll_child_layout));
            ChildViewHolder.setNameText(holder, convertView.findViewById(R.id.tv_file_name));
            ChildViewHolder.setSizeText(holder, convertView.findViewById(R.id.tv_video_size));
            ChildViewHolder.setTimeText(holder, convertView.findViewById(R.id.tv_video_time));
            ChildViewHolder.setIcon(holder, convertView.findViewById(R.id.iv_video_preview));
            ChildViewHolder.setSelectedIndicator(holder, convertView.findViewById(R.id.iv_video_selected_indicator));
            convertView.setTag(holder);
        }

        // 按子项位置设置padding
        if (childPosition == 0) {
            // The first row gets 10 dp top and 5 dp bottom, the last row 0 and 10 dp, and middle
            // rows 0 and 5 dp. A group with one child takes the first-row branch, so it ends with
            // 5 dp rather than 10.
            ChildViewHolder.getLayout(holder).setPadding(paddingLarge, paddingMedium, paddingLarge, paddingSmall);
        } else if (isLastChild) {
            ChildViewHolder.getLayout(holder).setPadding(paddingLarge, 0, paddingLarge, paddingMedium);
        } else {
            ChildViewHolder.getLayout(holder).setPadding(paddingLarge, 0, paddingLarge, paddingSmall);
        }

        // 设置文件信息
        if (child.primary != null) {
            // Everything below runs only when the child has a primary entry. Its path supplies the
            // shown name and modified time, while the size comes from the entry itself.
            File file = new File(child.primary.path);
            ChildViewHolder.getNameText(holder).setText(file.getName());
            ChildViewHolder.getSizeText(holder).setText(SizeFormatter2.format(child.primary.size));
            // 设置修改时间
            ChildViewHolder.getTimeText(holder).setText(StringUtils.newBuilder(" · ").append(SizeFormatter2.formatDate(file.lastModified())).toString());
            
            // 设置图标
            if (context != null) {
                // Cancels any pending Glide load on the recycled icon, so a late thumbnail from an
                // earlier row cannot overwrite this row's image.
                Glide.with(context).clear(ChildViewHolder.getIcon(holder));
            }
            if (file.isDirectory()) {
                ChildViewHolder.getIcon(holder).setImageResource(R.drawable.big_file_folder);
            } else {
                // 获取分组标题以判断文件类型
                FileGroup parentGroup = getGroup(groupPosition);
                // An empty title when the group is missing makes the title checks below fail,
                // leaving only the extension checks.
                String groupTitle = parentGroup != null ? parentGroup.title : "";
                
                // A title marking hidden videos sends every non-directory file in that group
                // through the thumbnail path, whatever its extension; the hidden-image branch
                // below works the same way.
                if (groupTitle.contains("隐藏视频") || isVideoFile(file.getName())) {
                    // 视频文件加载缩略图
                    if (context != null) {
                        try {
                            // The options are built once, on the first thumbnail bind, and then
                            // shared by video and image rows; the size is the icon's layout-params
                            // width at that moment.
                            if (thumbnailOptions == null) {
                                // 以图标视图的布局宽度作为缩略图尺寸
                                int iconSize = ChildViewHolder.getIcon(holder).getLayoutParams().width;
                                // frameOf picks the video frame at 100 microseconds, and RGB_565
                                // uses 2 bytes per pixel instead of 4. A gray color shows while
                                // loading and on failure.
                                thumbnailOptions = RequestOptions.frameOf(100L)
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .override(iconSize, iconSize)
                                        .placeholder(R.color.gray94)
                                        .error(R.color.gray94);
                            }
                            Glide.with(context)
                                    .load(Uri.fromFile(file))
                                    .apply(thumbnailOptions)
                                    .into(ChildViewHolder.getIcon(holder));
                        } catch (Throwable e) {
                            // Only exceptions thrown while building or starting the request reach
                            // here; failures during the asynchronous load show the gray error
                            // color instead.
                            ChildViewHolder.getIcon(holder).setImageResource(R.drawable.file_ic_video);
                        }
                    }
                } else if (groupTitle.contains("隐藏图片") || isImageFile(file.getName())) {
                    // 图片文件加载缩略图
                    if (context != null) {
                        try {
                            if (thumbnailOptions == null) {
                                // 以图标视图的布局宽度作为缩略图尺寸
                                int iconSize = ChildViewHolder.getIcon(holder).getLayoutParams().width;
                                thumbnailOptions = RequestOptions.frameOf(100L)
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .override(iconSize, iconSize)
                                        .placeholder(R.color.gray94)
                                        .error(R.color.gray94);
                            }
                            Glide.with(context)
                                    .load(Uri.fromFile(file))
                                    .apply(thumbnailOptions)
                                    .into(ChildViewHolder.getIcon(holder));
                        } catch (Throwable e) {
                            // Works like the video fallback above, but with the image icon.
                            ChildViewHolder.getIcon(holder).setImageResource(R.drawable.file_ic_image);
                        }
                    }
                } else {
                    // 其他文件使用图标映射表设置图标
                    setFileIcon(ChildViewHolder.getIcon(holder), file.getName());
                }
            }
            
            // 设置选中状态
            boolean isSelected = false;
            // A selected group marks every child selected, regardless of each child's own
            // markedForDelete flag.
            FileGroup parentGroup = getGroup(groupPosition);
            if (parentGroup != null && parentGroup.selected) {
                isSelected = true;
            } else {
                isSelected = child.primary.markedForDelete;
            }
            ChildViewHolder.getSelectedIndicator(holder).setSelected(isSelected);
            // 设置选择监听器
            int[] data = new int[3];
            data[0] = groupPosition;
            data[1] = childPosition;
            data[2] = 0;
            // The tag is stored under R.id.position so onClick can tell this int[] tag from the
            // Integer tags used on group views.
            ChildViewHolder.getSelectedIndicator(holder).setTag(R.id.position, data);
            ChildViewHolder.getSelectedIndicator(holder).setOnClickListener(this);
            // 设置点击监听器（打开文件）
            ChildViewHolder.getLayout(holder).setTag(new String[]{child.primary.path, parentGroup != null ? parentGroup.key : null});
            ChildViewHolder.getLayout(holder).setOnClickListener(this);
        }

        return convertView;
    }

    /**
     * 获取子项数量
     * @param groupPosition 分组位置
     * @return 子项数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the group is out of range or has no item list, so such groups show no
        // child rows.
        FileGroup group = getGroup(groupPosition);
        if (group != null && group.items != null) {
            return group.items.size();
        }
        return 0;
    }

    /**
     * 获取分组数量
     * @return 分组数量
     */
    @Override
    public int getGroupCount() {
        // A null list, which setGroups sets for empty input or a failed copy, counts as zero
        // groups.
        return groups != null ? groups.size() : 0;
    }

    /**
     * 获取分组视图
     * @param groupPosition 分组位置
     * @param isExpanded    是否展开
     * @param convertView  复用视图
     * @param parent       父容器
     * @return 分组视图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FileGroup group = getGroup(groupPosition);
        if (group == null) {
            return null;
        }

        // Unlike child rows, a recycled group view is reused without checking its tag first; if
        // that tag is not a GroupViewHolder, the holder stays null and the method returns null.
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(AppContext.get()).inflate(R.layout.layout_video_clean_group, parent, false);
            GroupViewHolder.setGroupLayout(holder, convertView.findViewById(R.id.rl_group_layout));
            GroupViewHolder.setAppNameText(holder, convertView.findViewById(R.id.tv_app_name));
            GroupViewHolder.setExpandedIndicator(holder, convertView.findViewById(R.id.iv_expanded_indicator));
            GroupViewHolder.setGroupSizeText(holder, convertView.findViewById(R.id.tv_group_size));
            GroupViewHolder.setGroupName(holder, convertView.findViewById(R.id.iv_group_selected_indicator));
            GroupViewHolder.setGroupIcon(holder, convertView.findViewById(R.id.iv_group_icon));
            convertView.setTag(holder);
        } else if (convertView.getTag() instanceof GroupViewHolder) {
            holder = (GroupViewHolder) convertView.getTag();
        }

        if (holder == null) {
            return null;
        }

        // 设置分组布局标签和点击事件
        int data = groupPosition;
        // The Integer position tag lets onClick route taps on the row and on its selection
        // indicator to the listener.
        GroupViewHolder.getGroupLayout(holder).setTag(R.id.position, data);
        GroupViewHolder.getGroupLayout(holder).setOnClickListener(this);
        // 设置分组名称
        GroupViewHolder.getAppNameText(holder).setText(group.title);
        // 绑定隐藏文件图标
        bindHiddenIcon(GroupViewHolder.getGroupIcon(holder), group.title);
        // 设置展开指示器
        if (group.items != null && group.items.size() > 0) {
            // The expand indicator shows only for groups with items, and its selected state
            // mirrors group.expanded.
            GroupViewHolder.getExpandedIndicator(holder).setVisibility(View.VISIBLE);
            GroupViewHolder.getExpandedIndicator(holder).setSelected(group.expanded);
        } else {
            GroupViewHolder.getExpandedIndicator(holder).setVisibility(View.GONE);
        }
        // 设置分组大小
        GroupViewHolder.getGroupSizeText(holder).setText(SizeFormatter2.format(group.size));
        // 设置选择状态
        GroupViewHolder.getGroupName(holder).setSelected(group.selected);
        // groupName holds the view found by the group selected-indicator id; its tag and listener
        // make taps on it reach onGroupSelect.
        GroupViewHolder.getGroupName(holder).setTag(R.id.position, data);
        GroupViewHolder.getGroupName(holder).setOnClickListener(this);
        // 保存第一个分组视图
        if (groupPosition == 0) {
            // Position 0 gets its own inner background and is remembered for setHighlightColor;
            // when a highlight is set, it also becomes that view's outer background.
            convertView.findViewById(R.id.rl_group_layout).setBackgroundResource(R.drawable.scan_finish_bottom_bg);
            firstGroupView = convertView;
            if (highlightDrawable != null) {
                convertView.setBackground(highlightDrawable);
            }
        } else {
            // A recycled former position-0 view is forgotten here, so a later setHighlightColor
            // cannot paint a row that now shows another group. Its backgrounds are then reset to
            // none outside and white inside.
            if (firstGroupView == convertView) {
                firstGroupView = null;
            }
            convertView.setBackground(null);
            convertView.findViewById(R.id.rl_group_layout).setBackground(new ColorDrawable(Color.WHITE));
        }
        return convertView;
    }

    /**
     * 获取分组ID
     * @param groupPosition 分组位置
     * @return 分组ID
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds reports false.
        return groupPosition;
    }

    /**
     * 判断分组是否稳定ID
     * @return true表示稳定ID
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 获取子项
     * @param groupPosition 分组位置
     * @param childPosition 子项位置
     * @return 子项对象
     */
    @Override
    public FileChild getChild(int groupPosition, int childPosition) {
        FileGroup group = getGroup(groupPosition);
        // Out-of-range child indices give null rather than throwing.
        if (group != null && group.items != null && childPosition < group.items.size()) {
            return group.items.get(childPosition);
        }
        return null;
    }

    /**
     * 获取子项ID
     * @param groupPosition 分组位置
     * @param childPosition 子项位置
     * @return 子项ID
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 判断子项是否可选择
     * @param groupPosition 分组位置
     * @param childPosition 子项位置
     * @return false表示不可选择
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list itself never selects children; their taps arrive through the click listeners
        // that getChildView attaches to the row layout and the indicator.
        return false;
    }

    /**
     * 点击事件处理
     * @param view 点击的视图
     */
    @Override
    public void onClick(View view) {
        // The adapter is the single click listener for all four kinds of tapped view, so dispatch
        // goes first by view id and then by the tag type each binder stored.
        int id = view.getId();
        if (id == R.id.rl_group_layout) {
            Object tag = view.getTag(R.id.position);
            if (listener != null && tag instanceof Integer) {
                listener.onGroupClick((Integer) tag);
            }
        } else if (id == R.id.iv_group_selected_indicator) {
            Object tag = view.getTag(R.id.position);
            if (listener != null && tag instanceof Integer) {
                listener.onGroupSelect((Integer) tag);
                // All rows are redrawn after the listener call, so indicators reflect any
                // selection change it made.
                notifyDataSetChanged();
            }
        } else if (id == R.id.iv_video_selected_indicator) {
            Object tag = view.getTag(R.id.position);
            if (listener != null && tag instanceof int[]) {
                int[] data = (int[]) tag;
                // Requires the three-value tag written in getChildView.
                if (data.length >= 3) {
                    listener.onChildSelect(data[0], data[1], data[2]);
                    notifyDataSetChanged();
                }
            }
        } else {
            // 点击文件或文件夹
            Object tag = view.getTag();
            // Any other view with a two-element String[] tag is a child row. An existing directory
            // toggles its entry, and anything else goes to openFile, which drops missing paths.
            if (tag instanceof String[]) {
                String[] fp = (String[]) tag;
                if (fp.length == 2) {
                    File file = new File(fp[0]);
                    if (file.exists() && file.isDirectory()) {
                        // 点击文件夹，切换该文件夹条目的选中状态
                        // 找到对应的FileChild
                        boolean found = false;
                        // Scans every group for the first child whose path equals the tapped path
                        // and toggles its flag on the adapter's copy. It then reports that child's
                        // indices with action 0 and stops; the redraw happens only when a listener
                        // is set.
                        for (int i = 0; i < getGroupCount(); i++) {
                            FileGroup group = getGroup(i);
                            if (group != null && group.items != null) {
                                for (int j = 0; j < group.items.size(); j++) {
                                    FileChild child = group.items.get(j);
                                    if (child != null && child.primary != null && fp[0].equals(child.primary.path)) {
                                        // 切换isSelected状态
                                        child.primary.markedForDelete = !child.primary.markedForDelete;
                                        // 通知监听器
                                        if (listener != null) {
                                            listener.onChildSelect(i, j, 0);
                                            notifyDataSetChanged();
                                        }
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            if (found) break;
                        }
                    } else {
                        // 不是文件夹，打开文件
                        openFile(fp[0]);
                    }
                }
            }
        }
    }

    /**
     * 获取分组对象
     * @param groupPosition 分组位置
     * @return 分组对象
     */
    @Override
    public FileGroup getGroup(int groupPosition) {
        // Indices at or past the list size give null, and a null list gives null for every index.
        return groups != null && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    /**
     * 设置分组数据
     * @param fileGroups 分组列表
     */
    @SuppressWarnings("unchecked")
    public void setGroups(List<FileGroup> fileGroups) {
        // Null or empty input clears the data.
        if (fileGroups != null && fileGroups.size() > 0) {
            try {
                // 使用 Gson 进行深拷贝，避免修改原始数据
                Gson gson = new Gson();
                // The JSON round trip gives the adapter its own group and child objects, so
                // toggles made in onClick do not touch the caller's list. Any fields Gson does not
                // serialize come back with default values.
                String json = gson.toJson(fileGroups);
                groups = gson.fromJson(json, new TypeToken<List<FileGroup>>() {
                }.getType());
            } catch (Throwable e) {
                // A failed copy leaves the adapter empty rather than keeping the previous groups.
                groups = null;
            }
        } else {
            groups = null;
        }
        // Notifies in every branch, so the list redraws even when cleared.
        notifyDataSetChanged();
    }

    /**
     * 视频子项视图持有者
     */
    public static class ChildViewHolder {
        /**
         * Caches the subviews of one child row. The static getters and setters take the holder as
         * an argument, and each setter returns the view it stored.
         */
        private LinearLayout layout;
        private ImageView icon;
        private TextView nameText;
        private TextView sizeText;
        private TextView timeText;
        private ImageView selectedIndicator;

        /**
         * The private constructor means only the enclosing adapter creates holders.
         */
        private ChildViewHolder() {}

        public static LinearLayout getLayout(ChildViewHolder view) {
            return view.layout;
        }

        public static TextView getSizeText(ChildViewHolder view) {
            return view.sizeText;
        }

        public static ImageView setIcon(ChildViewHolder view, ImageView icon) {
            view.icon = icon;
            return icon;
        }

        public static ImageView getIcon(ChildViewHolder view) {
            return view.icon;
        }

        public static TextView getNameText(ChildViewHolder view) {
            return view.nameText;
        }

        public static TextView getTimeText(ChildViewHolder view) {
            return view.timeText;
        }

        public static TextView setSizeText(ChildViewHolder view, TextView sizeText) {
            view.sizeText = sizeText;
            return sizeText;
        }

        public static ImageView getSelectedIndicator(ChildViewHolder view) {
            return view.selectedIndicator;
        }

        public static TextView setNameText(ChildViewHolder view, TextView nameText) {
            view.nameText = nameText;
            return nameText;
        }

        public static ImageView setSelectedIndicator(ChildViewHolder view, ImageView indicator) {
            view.selectedIndicator = indicator;
            return indicator;
        }

        public static LinearLayout setLayout(ChildViewHolder view, LinearLayout layout) {
            view.layout = layout;
            return layout;
        }

        public static TextView setTimeText(ChildViewHolder view, TextView timeText) {
            view.timeText = timeText;
            return timeText;
        }
    }

    /**
     * 分组视图持有者
     */
    public static class GroupViewHolder {
        /**
         * Follows the same static getter and setter pattern as ChildViewHolder, for group rows.
         */
        private View groupLayout;
        private TextView appNameText;
        private ImageView expandedIndicator;
        private TextView groupSizeText;
        /**
         * Despite its name, this holds the group selection indicator image, not a text label.
         */
        private ImageView groupName;
        private ImageView groupIcon;

        private GroupViewHolder() {}

        public static ImageView getExpandedIndicator(GroupViewHolder view) {
            return view.expandedIndicator;
        }

        public static View getGroupLayout(GroupViewHolder view) {
            return view.groupLayout;
        }

        public static ImageView getGroupName(GroupViewHolder view) {
            return view.groupName;
        }

        public static ImageView setGroupName(GroupViewHolder view, ImageView groupName) {
            view.groupName = groupName;
            return groupName;
        }

        public static ImageView getGroupIcon(GroupViewHolder view) {
            return view.groupIcon;
        }

        public static TextView getGroupSizeText(GroupViewHolder view) {
            return view.groupSizeText;
        }

        public static View setGroupLayout(GroupViewHolder view, View groupLayout) {
            view.groupLayout = groupLayout;
            return groupLayout;
        }

        public static TextView getAppNameText(GroupViewHolder view) {
            return view.appNameText;
        }

        public static ImageView setGroupIcon(GroupViewHolder view, ImageView groupIcon) {
            view.groupIcon = groupIcon;
            return groupIcon;
        }

        public static TextView setAppNameText(GroupViewHolder view, TextView appNameText) {
            view.appNameText = appNameText;
            return appNameText;
        }

        public static ImageView setExpandedIndicator(GroupViewHolder view, ImageView expandedIndicator) {
            view.expandedIndicator = expandedIndicator;
            return expandedIndicator;
        }

        public static TextView setGroupSizeText(GroupViewHolder view, TextView groupSizeText) {
            view.groupSizeText = groupSizeText;
            return groupSizeText;
        }
    }

    /**
     * 设置高亮颜色
     * @param colorResId 颜色资源ID
     */
    public void setHighlightColor(int colorResId) {
        // The color is resolved through the application context and applied at once to the
        // remembered position-0 view, if any; later binds of position 0 reuse the same drawable.
        highlightDrawable = new ColorDrawable(ContextCompat.getColor(AppContext.get(), colorResId));
        if (firstGroupView != null) {
            firstGroupView.setBackground(highlightDrawable);
        }
    }
}
