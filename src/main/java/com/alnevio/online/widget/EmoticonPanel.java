/*
 * Builds an emoticon picker: a pager of face grids above a dot indicator, a divider and a
 * scrollable strip with one tab per group. Each addGroup call splits a group's faces into
 * fixed-size grid pages and tags every page with its position. It then appends the pages to the
 * list it shares with the pager adapter and adds a tab. Groups are recorded, so a width change
 * seen in onLayout can tear the views down and replay every group through rebuild. loadFile turns
 * a zip archive into a group and caches the archive's index in a static map, which the item click
 * listener reads when sending.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alnevio.online.domain.Triplet;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.DeviceUtils;
import com.alnevio.online.utils.ZipResourceUtils;
import com.alnevio.online.widget.adapter.ImageGridAdapter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EmoticonPanel extends RelativeLayout {

    /**
     * Shared with EmoticonTabBar, which draws its tab dividers in this color.
     */
    public static final int DIVIDER_COLOR = Color.rgb(0xf0, 0xf0, 0xf0);
    /**
     * Height in dp of the dot indicator row; the pager gets panelSize minus this, and each grid
     * uses it as bottom padding.
     */
    private int edgeDp = 20;
    /**
     * Gap in dp between grid cells and above the first row.
     */
    private int spacingDp = 10;
    /**
     * Every group added outside a replay, in order, as EmoticonPageData, so rebuild can add them
     * again.
     */
    private ArrayList groups = new ArrayList();
    /**
     * Total panel height in pixels, as passed to the constructor; it sets both the pager height
     * and the cell size.
     */
    private int panelSize;
    PageIndicator pointIndicator;
    private ViewPager pager;
    EmoticonTabBar tabBar;
    /**
     * Same list object as the one held by pagerAdapter, so grids added here are what the adapter
     * serves after notifyDataSetChanged.
     */
    private List gridViews;
    PanelPagerAdapter pagerAdapter;
    /**
     * Holds a width, not a height: the last laid-out width, or the activity width written by
     * computeColumns; zero until one of them sets it.
     */
    private int lastHeight;
    Context context;
    EditText inputField;
    Fragment fragment;
    /**
     * True while rebuild replays groups, so addGroup does not record them a second time.
     */
    private boolean replaying = false;
    /**
     * Values are the index maps returned by ZipResourceUtils.readZipIndex; static, so every panel
     * shares it, and FaceItemClickListener reads it.
     */
    static HashMap expressionCache = new HashMap(); // key-资源路径

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A changed width may change the column count, so all pages are rebuilt; while lastHeight
        // is still zero the width is only recorded.
        if (lastHeight != 0 && lastHeight != right - left) {
            rebuild();
        }

        lastHeight = right - left;
    }

    public EmoticonPanel(Context context, Fragment fragment, EditText inputField, int panelSize) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        this.inputField = inputField;
        this.panelSize = panelSize;
        this.buildLayout();
    }

    /**
     * Counts columns upward until the gaps (free width shared among columns + 1 slots) fall below
     * 15dp. That count is kept if its gap is still above 5dp, otherwise one fewer is used. Example
     * at 3 px per dp, width 1080, column 200: the gaps are 440, 226, 120 and 56, then 13 at five
     * columns, which is at most 15 px, so four columns are returned.
     */
    private int computeColumns(int columnWidth) {
        // Also overwrites lastHeight with the activity width, which onLayout later compares
        // against.
        lastHeight = DeviceUtils.activityWidth((Activity) context);
        int magic1 = DensityUtil.dpToPx(this.context, 15);
        int magic2 = DensityUtil.dpToPx(this.context, 5);

        int columns;
        int availableSpace;
        for (columns = 1; columns < 1000; ++columns) {
            availableSpace = lastHeight - columns * columnWidth;
            float spacing = (float) availableSpace / (columns + 1);
            if (spacing < magic1) {
                if (spacing <= magic2) {
                    --columns;
                }
                break;
            }
        }
        // Zero comes from a single column whose gap is already at most 5dp, and 1000 from a loop
        // that never stopped; both fall back to one column.
        if (columns == 0 || columns >= 1000) {
            columns = 1;
        }
        return columns;
    }

    /**
     * Builds one page: a grid of square cells with its own adapter, and click and touch listeners
     * bound to this page's cell array, so click positions index into that array.
     */
    private GridView createGridPage(String[] faces, int columnWidth, int columns, String zipFilePath) {
        GridView gridView = new FaceGridView(this, this.context);
        int spacing = DensityUtil.dpToPx(this.context, spacingDp);
        int edge = DensityUtil.dpToPx(this.context, edgeDp);
        gridView.setPadding(0, spacing, 0, edge);
        gridView.setNumColumns(columns);
        gridView.setColumnWidth(columnWidth);
        gridView.setVerticalSpacing(spacing);
        gridView.setHorizontalSpacing(spacing);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // 消除底部渐变效果
        try {
            // Looked up by reflection; if the call fails, the stack trace is printed and the page
            // is still returned.
            Method m = gridView.getClass().getMethod("setOverScrollMode", new Class[]{Integer.TYPE});
            m.setAccessible(true);
            m.invoke(gridView, new Object[]{Integer.valueOf(View.OVER_SCROLL_NEVER)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageGridAdapter adapter = new ImageGridAdapter(this.context, faces, columnWidth, columns, zipFilePath);
        gridView.setAdapter(adapter);
        gridView.setSelector(BitmapCacheManager.getInstance().createStateDrawable(context, "", "expression_face_click.png"));
        gridView.setOnItemClickListener(new FaceItemClickListener(this, zipFilePath, faces));
        gridView.setOnTouchListener(new FaceTouchListener(this, gridView, adapter));
        return gridView;
    }

    /**
     * Returns the cell edge length: panelSize less one edge strip and rowCount + 1 gaps, split
     * evenly among rowCount rows. Example: panelSize 600, edge 60, spacing 30 and rowCount 3 give
     * (600 - 60 - 120) / 3 = 140 px.
     */
    private int computeColumnWidth(int rowCount) {
        int spacing = DensityUtil.dpToPx(this.context, spacingDp);
        int edge = DensityUtil.dpToPx(this.context, edgeDp);
        return (panelSize - edge - (rowCount + 1) * spacing) / rowCount;
    }

    /**
     * Creates fresh views and a fresh, empty page list each time, so rebuild must replay the
     * groups afterwards. RelativeLayout BELOW rules stack the pager, the dot indicator, a 1px
     * divider and the tab strip from top to bottom, which is why each of them gets a fixed id.
     */
    private void buildLayout() {
        this.gridViews = new ArrayList();
        this.pagerAdapter = new PanelPagerAdapter(this, this.gridViews);
        this.pager = new NestedViewPager(this.context);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOffscreenPageLimit(3);
        this.pager.setId(321);
        this.tabBar = new EmoticonTabBar(this.context, this.pager);
        this.tabBar.setOrientation(LinearLayout.HORIZONTAL);
        // Page changes update the tab highlight and the dots through EmoticonPageListener, which
        // reads pagerAdapter, tabBar and pointIndicator from this panel.
        this.pager.setOnPageChangeListener(new EmoticonPageListener(this));
        ViewGroup.LayoutParams scrollParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Wrapping the tab bar lets a row of 80dp tabs that is wider than the screen scroll
        // sideways.
        HorizontalScrollView scrollView = new HorizontalScrollView(this.context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(this.tabBar, scrollParams);
        // The pager takes the panel height less the indicator strip, which gets exactly edgeDp
        // below it.
        this.addView(this.pager, LayoutParams.MATCH_PARENT, this.panelSize - DensityUtil.dpToPx(this.context, this.edgeDp));
        this.pointIndicator = new PageIndicator(this.context);
        this.pointIndicator.setId(322);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(this.context, this.edgeDp));
        params.addRule(RelativeLayout.BELOW, this.pager.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(this.pointIndicator, params);
        ImageView divider = new ImageView(this.context);
        divider.setId(323);
        divider.setBackgroundColor(DIVIDER_COLOR);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        params.addRule(RelativeLayout.BELOW, this.pointIndicator.getId());
        this.addView(divider, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, divider.getId());
        this.addView(scrollView, params);
    }

    /**
     * Discards all views and pages and builds an empty layout. It then adds every recorded group
     * again with replaying set, so the groups list is not extended.
     */
    public void rebuild() {
        this.removeAllViews();
        this.buildLayout();
        this.replaying = true;

        for (int i = 0; i < this.groups.size(); ++i) {
            EmoticonPageData data = (EmoticonPageData) this.groups.get(i);
            this.addGroup(data.fileName, data.icon, data.iconSelected, data.faces, data.deleteKey, data.rows, data.assetDir);
        }

        this.replaying = false;
        // Layout is requested by a posted task, so the request runs on a later pass of the message
        // loop, outside any onLayout call that triggered this rebuild.
        this.post(new RequestLayoutTask(this));
    }

    /**
     * Adds a one-row group from a zip archive whose index has an icon entry. A missing, empty or
     * iconless index adds nothing, although a non-empty index is cached either way.
     */
    public void loadFile(String path) {
        File archive = new File(path);
        HashMap index = ZipResourceUtils.readZipIndex(path);
        if (index != null && !index.isEmpty()) {
            expressionCache.put(path, index);
            Triplet imageDir = (Triplet) index.get(ZipResourceUtils.ICON_FILE_NAME);
            if (imageDir != null) {
                // Every key except the icon entry becomes one face, in the map's iteration order;
                // the array is one shorter than the index so the icon is left out.
                String[] faces = new String[index.size() - 1];
                int i = 0;
                Iterator iterator = index.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (!key.equals(ZipResourceUtils.ICON_FILE_NAME)) {
                        faces[i++] = ((Triplet) index.get(key)).first;
                    }
                }
                // The archive's file name names the group, and its path becomes assetDir, which
                // makes clicks send the item rather than insert text.
                this.addGroupWithIcon(archive.getName(), imageDir.first, faces, 1, path);
            }
        }
    }

    /**
     * Without an asset directory, FaceItemClickListener treats the group as the built-in face set.
     */
    public void addGroup(String fileName, Drawable icon, Drawable iconSelected, String[] faces, String deleteKey, int rows) {
        this.addGroup(fileName, icon, iconSelected, faces, deleteKey, rows, (String) null);
    }

    /**
     * Splits faces into pages of columns × rows cells and appends them to the pager; a non-null
     * deleteKey takes the last cell of every page.
     */
    public void addGroup(String fileName, Drawable icon, Drawable iconSelected, String[] faces, String deleteKey, int rows, String assetDir) {
        EmoticonPageData data = new EmoticonPageData(this, fileName, icon, iconSelected, faces, deleteKey, rows, assetDir);
        if (!this.replaying) {
            this.groups.add(data);
        }

        int columnWidth = this.computeColumnWidth(rows);
        int columns = this.computeColumns(columnWidth);
        ArrayList pages = new ArrayList();
        int pageCount;
        // With a delete key each page holds columns × rows - 1 faces. The division, the decrement
        // on an exact fit and the increment below together round the page count up, and give zero
        // for no faces. Example: 7 columns, 3 rows, 45 faces: 45 / 20 = 2, remainder 5, plus one
        // gives 3 pages.
        if (deleteKey != null) {
            pageCount = faces.length / (columns * rows - 1);
            if (faces.length % (columns * rows - 1) == 0) {
                --pageCount;
            }
        } else {
            pageCount = faces.length / (columns * rows);
            if (faces.length % (columns * rows) > 0) {
                ++pageCount;
            }
        }

        // i runs across pages, so each page continues where the previous one stopped.
        int i = 0;
        if (deleteKey != null) {
            ++pageCount;
        }

        for (int pageNum = 0; pageNum < pageCount; ++pageNum) {
            String[] gridFaces = new String[columns * rows];
            for (int col = 0; col < gridFaces.length; ++col) {
                // The delete key fills the last cell and ends the page without consuming a face.
                if (deleteKey != null && col == gridFaces.length - 1) {
                    gridFaces[col] = deleteKey;
                    break;
                }
                if (i >= faces.length) {
                    // Cells past the last face get empty strings, so every page has the same
                    // length.
                    gridFaces[col] = "";
                } else {
                    gridFaces[col] = faces[i];
                }
                ++i;
            }

            pages.add(gridFaces);
        }

        for (i = 0; i < pages.size(); ++i) {
            GridView gridView = this.createGridPage((String[]) pages.get(i), columnWidth, columns, assetDir);
            // The tag is (page index in group, tab index, page count). getTabCount is read before
            // addTab, so it equals the new tab's index. EmoticonPageListener and
            // EmoticonTabBar.onClick both read this tag.
            gridView.setTag(new IntTriple(i, this.tabBar.getTabCount(), pages.size()));
            this.gridViews.add(gridView);
        }

        // A group with no faces still gets one empty page, tagged as a one-page group, so the tab
        // bar's page walk finds a page for every tab.
        if (pages.size() == 0) {
            GridView emptyPage = this.createGridPage(new String[0], columnWidth, columns, assetDir);
            emptyPage.setTag(new IntTriple(0, this.tabBar.getTabCount(), 1));
            this.gridViews.add(emptyPage);
        }

        // Only the first group sets up the dots here; after that they change when pages are
        // selected.
        if (this.tabBar.getTabCount() == 0) {
            this.pointIndicator.setPosition(0, pages.size());
        }

        this.tabBar.addTab(icon, iconSelected);
        // Needed because gridViews was changed directly and the adapter shares that list.
        this.pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the icon from the archive once and uses it for both tab states; there is no delete
     * key.
     */
    public void addGroupWithIcon(String fileName, String iconName, String[] faces, int rows, String zipPath) {
        Drawable icon = ZipResourceUtils.loadDrawableFromZip(zipPath, iconName);
        this.addGroup(fileName, icon, icon, faces, (String) null, rows, zipPath);
    }
}
