/*
 * Shows cleanup groups of files in an expandable list. Each group header shows the name, total
 * size, an expand arrow and a select-all box, and each child row puts three files side by side.
 * getChildrenCount turns a group's item count into rows of three, and getChildView maps row r to
 * items 3r to 3r+2. Selection changes go to the JunkActionHandler, toggleItem for one file and
 * selectItems for a whole group, and each is followed by notifyDataSetChanged so that checkboxes
 * and headers are redrawn from the FileItem selected flags. Expand and collapse state is written
 * into each JunkGroup so that the header arrow follows it.
 */
package com.app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.tencent.view.PicDetailActivity;
import com.ll.lib.appclean.tencent.view.TencentDetailActivity;

import java.io.File;
import java.util.List;

/**
 * 腾讯文件清理的列表adapter
 */
public class WechatJunkAdapter extends BaseExpandableListAdapter
    implements View.OnClickListener, TencentDetailActivity.ItemSelectionListener {

  /**
   * Used to start the viewer activities, as the context for image loading and for measuring the
   * screen width.
   */
  private Activity activity;
  private LayoutInflater inflater;
  private Resources resources;
  private JunkActionHandler listener;
  /**
   * Held by reference and not copied, so later changes to the caller's list show up on the next
   * redraw; setGroups replaces it.
   */
  private List<JunkGroup> groups;

  /**
   * Pixel width of one of the three cells in a row; it is set once in the constructor and used as
   * both the width and height of thumbnail requests.
   */
  private int itemWidth = 0;
  /**
   * True only when mode is 1. It chooses between time text with a default voice icon and
   * thumbnails with export badges and tap-to-open.
   */
  private boolean isVideoMode;

  public WechatJunkAdapter(Activity activity, int mode, List<JunkGroup> groups,
      JunkActionHandler handler) {
    this.activity = activity;
      // Inflater and resources come from the AppContext context, not from the activity.
      inflater = LayoutInflater.from(AppContext.getContext());
      resources = AppContext.getContext()
        .getResources();
    this.listener = handler;
    this.isVideoMode = mode == 1;
    this.groups = groups;
    computeItemWidth(activity);
  }

  /**
   * Reuses the cell's time view as an export badge: status 1 shows the success text on the success
   * colour, status 2 shows the failure text on the failure colour, and any other status hides the
   * view.
   */
  private void setExportStatus(final TextView timeView, final FileItem item) {
    if (timeView == null || item == null) {
      return;
    }

    int status = item.getExportStatus();
    if (status == 1) {
      timeView.setVisibility(View.VISIBLE);
      timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
      timeView.setTextColor(Color.WHITE);
      timeView.setText(R.string.has_export);
      timeView.setPadding(4, 2, 4, 2);
      timeView.setBackgroundColor(resources.getColor(R.color.wechat_export_success_bg));
    } else if (status == 2) {
      timeView.setVisibility(View.VISIBLE);
      timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
      timeView.setTextColor(Color.WHITE);
      timeView.setPadding(4, 2, 4, 2);
      timeView.setText(R.string.export_fail);
      timeView.setBackgroundColor(resources.getColor(R.color.wechat_export_fail_bg));
    } else {
      timeView.setVisibility(View.GONE);
    }
  }

  /**
   * Splits the screen width, less a 12dp margin, into three. For example, a 1080px screen where
   * 12dp is 36px gives (1080 - 36) / 3 = 348px; integer division drops any remainder.
   */
  private void computeItemWidth(Activity activity) {
    itemWidth =
        (ScreenUtils.getScreenWidth(activity) - DensityUtils.dpToPx(activity,
            12.0F)) / 3;
  }

  /**
   * A new listener is built for each cell bind. It reads the FileItem stored under item_index on
   * the tapped view and returns early if there is no such tag or the file is missing on disk.
   */
  private View.OnClickListener createItemClickListener() {
    return new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        if (view == null) {
          return;
        }

        Object tag = view.getTag(R.id.item_index);
        if (tag == null || !(tag instanceof FileItem)) {
          return;
        }
        FileItem item = (FileItem) tag;
        String path = item.path;

        File file = new File(path);
        if (TextUtils.isEmpty(path) || !file.exists()) {
          return;
        }
        // The suffix test is case-sensitive, so "a.mp4" opens the video player while "a.MP4" goes
        // to the picture detail page.
        if (path.endsWith("mp4")) {
          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 调用系统播放;
          intent.setAction(Intent.ACTION_VIEW);

          // The read-permission flag added above lets the outside player open this URI.
          Uri uri = FileUriHelper.getUri(activity, file);
          intent.setDataAndType(uri, "video/*");
          activity.startActivity(intent);
        } else {
          Intent intent = new Intent(AppContext.getContext(), PicDetailActivity.class);// 打开图片详情页
          intent.putExtra("extra_path", path);
          activity.startActivity(intent);
        }
      }
    };
  }

  /**
   * Handles taps on the cell checkboxes. The FileItem tag is set on each checkbox in getChildView,
   * so every click maps back to the file shown in that cell.
   */
  @Override
  public void onClick(View view) {
    if (view == null) {
      return;
    }

    Object tag = view.getTag(R.id.item_index);
    if (tag == null || !(tag instanceof FileItem)) {
      return;
    }
    FileItem item = (FileItem) tag;

    listener.toggleItem(item);
    // A full redraw is needed because toggling one file can change the group header's select-all
    // state as well as the checkbox.
    notifyDataSetChanged();
  }
  
  /**
   * Requests a square image of itemWidth pixels, with the drawable image_item_griw_default shown
   * as the placeholder.
   */
  private void loadThumbnail(final ImageView imageView, Uri uri, boolean isBigPhoto) {
    if (imageView == null) {
      return;
    }

    ImageLoader.loadUriImage(activity, imageView, uri,
          R.drawable.image_item_griw_default, itemWidth,
            itemWidth, isBigPhoto);
  }

  /**
   * 设置默认的语音图标
   *
   * @param imageview 语音图片
   */
  private void loadDefaultVoiceIcon(final ImageView imageview) {
    if (imageview == null) {
      return;
    }
      ImageLoader.loadResourceImage(activity, imageview, R.drawable.voice_default,
              R.drawable.voice_default, false);
  }

  /**
   * Records the state on the group so that getGroupView, which reads isExpanded, draws the down
   * arrow on the next bind.
   */
  @Override
  public void onGroupExpanded(int groupPosition) {
    super.onGroupExpanded(groupPosition);
    JunkGroup group = getGroup(groupPosition);
    if (group == null) {
      return;
    }
    group.setExpanded(true);
  }

  @Override
  public void onGroupCollapsed(int groupPosition) {
    super.onGroupCollapsed(groupPosition);
    JunkGroup group = getGroup(groupPosition);
    if (group == null) {
      return;
    }
    group.setExpanded(false);
  }

  /**
   * Ids are plain positions, so they do not identify a group or row after setGroups or removals
   * change the list.
   */
  @Override
  public boolean hasStableIds() {
    return false;
  }

  /**
   * Null entries are skipped, and an empty or null list counts as not all selected. For example,
   * [selected, null, selected] gives true and [selected, unselected] gives false.
   */
  private boolean allSelected(List<FileItem> list) {

    if (list == null || list.size() == 0) {
      return false;
    }

    for (FileItem item : list) {
      if (item == null) {
        continue;
      }
      if (!item.selected) {
        return false;
      }
    }

    return true;
  }
  
  /**
   * children 对应的ViewHolder
   */
  public static class ChildViewHolder {

    public View firstContainer;
    public ImageView firstThumb;
    public ImageView firstCheckBox;
    public View firstPlayIcon;
    public TextView firstSize;
    public TextView firstTime;

    public View secondContainer;
    public ImageView secondCheckBox;
    public ImageView secondThumb;
    public View secondPlayIcon;
    public TextView secondSize;
    /**
     * Despite its name, this is the time view of the second cell (tv_time1).
     */
    public TextView thirdTime;

    public View thirdContainer;
    public TextView thirdSize;
    /**
     * The time view of the third cell (tv_time2).
     */
    public TextView thirdTimeText;
    public ImageView thirdCheckBox;
    public View thirdPlayIcon;
    public ImageView thirdThumb;

    private ChildViewHolder() {}
  }

  public static class GroupViewHolder {

    public ImageView checkBox;
    public TextView titleView;
    public TextView sizeView;

    private GroupViewHolder() {}
  }

  /**
   * Returns only the first file of the row. Row 2, for example, returns item 6.
   */
  @Override
  public Object getChild(int groupPosition, int childPosition)
  {
    JunkGroup group = getGroup(groupPosition);
    if (group == null)
      return null;

    return group.getItems().get(childPosition * 3);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition)
  {

    return childPosition;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition)
  {
    // Rows themselves are not selectable; taps are handled by the cell containers and checkboxes.
    return false;
  }

  /**
   * Rows of three, rounded up: 7 items give ceil(7 / 3.0) = 3 rows, with the last row holding one
   * file. Any exception, such as an out-of-range position, leaves the count at 0.
   */
  @Override
  public int getChildrenCount(int groupPosition)
  {
    int count = 0;
    try {
      List<FileItem> items = groups.get(groupPosition)
          .getItems();
      if(items != null) {
        count =(int) Math.ceil(items.size() / 3.0);//每行显示三项

      }
    } catch (Exception e) {

    }
    return count;
  }

  @Override
  public int getGroupCount()
  {
    return groups == null ? 0 : groups.size();
  }


  @Override
  public long getGroupId(int groupPosition)
  {
    return groupPosition;
  }

  /**
   * Positions at or past the end of the list give null, and callers check for that before using
   * the group.
   */
  @Override
  public JunkGroup getGroup(int groupPosition) {
    return (groupPosition < groups.size()) ? groups.get(groupPosition) : null;
  }

  /**
   * A null list is ignored and the current groups are kept.
   */
  @Override
  public void setGroups(List<JunkGroup> list) {
    if (list == null) {
      return;
    }
    groups = list;
    super.notifyDataSetChanged();
  }

    /**
     * child视图的获得，每行显示三项
     */
@Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    JunkGroup group = getGroup(groupPosition);

    ChildViewHolder holder = null;
    FileItem[] items = new FileItem[3];

    // The first index of this row. For row 2 of a 7-item group the loop fills items[0] with item 6
    // and stops at len, leaving items[1] and items[2] null.
    int basePositon = childPosition * 3;
    if (group != null) {
      List<FileItem> ls = group.getItems();
      int len = ls.size();
      for (int i = 0; basePositon < len && i < 3; basePositon++, i++) {
        items[i] = ls.get(basePositon);
      }
    }

    if (convertView == null) {
      holder = new ChildViewHolder();

      convertView = inflater.inflate(R.layout.wechat_child_view, parent, false);

      holder.firstContainer = convertView.findViewById(R.id.fl0);
      holder.firstThumb = (ImageView) convertView.findViewById(R.id.sdv0);
      holder.firstPlayIcon = convertView.findViewById(R.id.iv_video_play0);
      holder.firstCheckBox = (ImageView) convertView.findViewById(R.id.cb_status0);
      holder.firstSize = (TextView) convertView.findViewById(R.id.tv_size0);
      holder.firstTime = (TextView) convertView.findViewById(R.id.tv_time0);

      holder.secondContainer = convertView.findViewById(R.id.fl1);
      holder.secondThumb = (ImageView) convertView.findViewById(R.id.sdv1);
      holder.secondPlayIcon = convertView.findViewById(R.id.iv_video_play1);
      holder.secondCheckBox = (ImageView) convertView.findViewById(R.id.cb_status1);
      holder.secondSize = (TextView) convertView.findViewById(R.id.tv_size1);
      holder.thirdTime = (TextView) convertView.findViewById(R.id.tv_time1);

      holder.thirdContainer = convertView.findViewById(R.id.fl2);
      holder.thirdThumb = (ImageView) convertView.findViewById(R.id.sdv2);
      holder.thirdPlayIcon = convertView.findViewById(R.id.iv_video_play2);
      holder.thirdCheckBox = (ImageView) convertView.findViewById(R.id.cb_status2);
      holder.thirdSize = (TextView) convertView.findViewById(R.id.tv_size2);
      holder.thirdTimeText = (TextView) convertView.findViewById(R.id.tv_time2);

      // The voice icon is loaded only when the row view is created. In this mode the bind code
      // below never loads thumbnails, so recycled rows keep the icon.
      if (isVideoMode) {
        loadDefaultVoiceIcon(holder.firstThumb);
        loadDefaultVoiceIcon(holder.secondThumb);
        loadDefaultVoiceIcon(holder.thirdThumb);
      }

      convertView.setTag(holder);
    } else {
      holder = (ChildViewHolder) convertView.getTag();
    }

    // A slot with no file is set INVISIBLE rather than GONE, so the remaining cells keep their
    // column positions in a partly filled last row.
    if (items[0] != null) {
      holder.firstContainer.setVisibility(View.VISIBLE);

      holder.firstSize.setText(SizeFormatter2.format(items[0].size));
      holder.firstCheckBox.setTag(R.id.item_index, items[0]);
      holder.firstCheckBox.setOnClickListener(this);
      if (items[0].selected) {
          holder.firstCheckBox.setSelected(true);
      } else {
          holder.firstCheckBox.setSelected(false);
      }

      if (isVideoMode) {
        holder.firstTime.setVisibility(View.VISIBLE);
        holder.firstTime.setText(TimeFormatter.format(items[0].time));
      } else {
          setExportStatus(holder.firstTime, items[0]);

          // The tag gives the shared open-file listener the file behind this container; in mode 1
          // no listener is attached, so tapping the cell does nothing.
          holder.firstContainer.setTag(R.id.item_index, items[0]);
        holder.firstContainer.setOnClickListener(createItemClickListener());
        //load thumbnail
        Uri uri = HexEncoder.parseUri(new StringBuilder("file://") //$NON-NLS-1$
            .append(items[0].path)
            .toString());
          loadThumbnail(holder.firstThumb, uri, items[0].hasThumbnail);
      }

      if (items[0].path.endsWith("mp4")) {
        holder.firstPlayIcon.setVisibility(View.VISIBLE);
      } else {
          holder.firstPlayIcon.setVisibility(View.GONE);
      }
    } else {
      holder.firstContainer.setVisibility(View.INVISIBLE);
    }

    if (items[1] != null) {
      holder.secondContainer.setVisibility(View.VISIBLE);
      holder.secondSize.setText(SizeFormatter2.format(items[1].size));
      holder.secondCheckBox.setTag(R.id.item_index, items[1]);
      holder.secondCheckBox.setOnClickListener(this);
      if (items[1].selected) {
          holder.secondCheckBox.setSelected(true);
      } else {
          holder.secondCheckBox.setSelected(false);
      }

      if (isVideoMode) {
        holder.thirdTime.setVisibility(View.VISIBLE);
        holder.thirdTime.setText(TimeFormatter.format(items[1].time));
      } else {
          // The second cell writes its badge into holder.thirdTime, which is bound to tv_time1.
          setExportStatus(holder.thirdTime, items[1]);
          holder.secondContainer.setTag(R.id.item_index, items[1]);
          holder.secondContainer.setOnClickListener(createItemClickListener());

          //load thumbnail
          Uri uri = HexEncoder.parseUri(new StringBuilder("file://") //$NON-NLS-1$
              .append(items[1].path)
              .toString());
          loadThumbnail(holder.secondThumb, uri, items[1].hasThumbnail);
      }

      if (items[1].path.endsWith("mp4")) {
          holder.secondPlayIcon.setVisibility(View.VISIBLE);
      } else {
          holder.secondPlayIcon.setVisibility(View.GONE);
      }
    } else {
      holder.secondContainer.setVisibility(View.INVISIBLE);
    }

    if (items[2] != null) {
      holder.thirdContainer.setVisibility(View.VISIBLE);
      holder.thirdSize.setText(SizeFormatter2.format(items[2].size));
      holder.thirdCheckBox.setTag(R.id.item_index, items[2]);
      holder.thirdCheckBox.setOnClickListener(this);
      if (items[2].selected) {
          holder.thirdCheckBox.setSelected(true);
      } else {
          holder.thirdCheckBox.setSelected(false);
      }
      if (isVideoMode) {
        holder.thirdTimeText.setVisibility(View.VISIBLE);
        holder.thirdTimeText.setText(TimeFormatter.format(items[2].time));
      } else {
          setExportStatus(holder.thirdTimeText, items[2]);
          holder.thirdContainer.setTag(R.id.item_index, items[2]);
          holder.thirdContainer.setOnClickListener(createItemClickListener());
          //load thumbnail
          Uri uri = HexEncoder.parseUri(new StringBuilder("file://") //$NON-NLS-1$
              .append(items[2].path)
              .toString());
          loadThumbnail(holder.thirdThumb, uri, items[2].hasThumbnail);
      }

      if (items[2].path.endsWith("mp4")) {
          holder.thirdPlayIcon.setVisibility(View.VISIBLE);
      } else {
          holder.thirdPlayIcon.setVisibility(View.GONE);
      }
    } else {
      holder.thirdContainer.setVisibility(View.INVISIBLE);
    }

    return convertView;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    final JunkGroup group = getGroup(groupPosition);

    GroupViewHolder holder = null;
    if (convertView == null) {
      holder = new GroupViewHolder();

      convertView = inflater.inflate(R.layout.wechat_group_view, parent, false);

      holder.titleView = (TextView) convertView.findViewById(R.id.tv_time);
      holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
      holder.checkBox = (ImageView) convertView.findViewById(R.id.cb_status);

      convertView.setTag(holder);
    } else {
      holder = (GroupViewHolder) convertView.getTag();
    }

    if (group != null) {
      holder.titleView.setText(group.getName());
      holder.sizeView.setText(SizeFormatter2.format(group.getTotalSize()));
      // The down arrow shows an expanded group and the up arrow a collapsed one, driven by the
      // flag that onGroupExpanded and onGroupCollapsed set.
      if (group.isExpanded()) {
          holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
              resources.getDrawable(R.drawable.junk_group_arrow_down),
            null, null, null);

      } else {
          holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
              resources.getDrawable(R.drawable.junk_group_arrow_up),
            null, null, null);
      }

      // Captured when the header is bound. The click below passes its inverse, so a fully selected
      // group is cleared and any other group is fully selected.
      final boolean allSelected = allSelected(group.getItems());
      if (allSelected) {
          holder.checkBox.setSelected(true);
      } else {
          holder.checkBox.setSelected(false);
      }
      holder.checkBox.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          listener.selectItems(group.getItems(), !allSelected);
          notifyDataSetChanged();
        }
      });
    }

    return convertView;
  }

  /**
   * Static access to the adapter's handler and activity for code holding only the adapter.
   */
  public static JunkActionHandler getListener(WechatJunkAdapter adapter) {
    return adapter.listener;
  }

  public static Activity getActivity(WechatJunkAdapter adapter) {
    return adapter.activity;
  }
}
