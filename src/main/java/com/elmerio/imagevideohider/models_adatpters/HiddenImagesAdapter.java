/*
 * Backs a grid with a list of hidden file paths. Each cell loads its file's thumbnail through the
 * given image loader and shows a mark when multiple pick is on and that item is picked. Selection
 * is stored on the items themselves: changeSelection flips one flag and redraws only the clicked
 * cell's mark, while getSelected and isAnySelected scan the whole list. addAll replaces the list
 * rather than appending to it, then tells the grid to redraw.
 */
package com.elmerio.imagevideohider.models_adatpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elmerio.imagevideohider.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The hidden gallery's grid: a thumbnail a cell and, in multiple pick, a mark on the picked ones.
 */
public class HiddenImagesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Owned by the adapter; addAll copies the entries in, so later changes to the caller's list do
     * not show up here.
     */
    private ArrayList<HiddenGalleryPath> data = new ArrayList<HiddenGalleryPath>();
    /**
     * While false, no mark is shown, even on items whose flag is set.
     */
    private boolean isActionMultiplePick;

    public HiddenImagesAdapter(Context context, ImageLoader imageLoader) {
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HiddenGalleryPath getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move whenever the list is replaced.
        return position;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    public void addAll(ArrayList<HiddenGalleryPath> files) {
        data.clear();
        data.addAll(files);
        notifyDataSetChanged();
    }

    public ArrayList<HiddenGalleryPath> getSelected() {
        // Builds a new list on each call, in grid order, and returns it empty when nothing is
        // picked.
        ArrayList<HiddenGalleryPath> dataT = new ArrayList<HiddenGalleryPath>();
        for (HiddenGalleryPath item : data) {
            if (item.isSeleted)
                dataT.add(item);
        }
        return dataT;
    }

    public boolean isAnySelected() {
        return !getSelected().isEmpty();
    }

    public void changeSelection(View v, int position) {
        // Flips the stored flag; the caller must pass the cell view for this position, or the mark
        // lands on the wrong cell.
        data.get(position).isSeleted = !data.get(position).isSeleted;
        showMark(v, data.get(position));
    }

    private void showMark(View v, HiddenGalleryPath item) {
        // Set in both directions, because a recycled cell may still carry the mark of an earlier
        // item.
        v.findViewById(R.id.imgQueueMultiSelected).setVisibility(
                isActionMultiplePick && item.isSeleted ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the grid offers no recycled cell.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.hidden_gallery_item, parent, false);
        showMark(convertView, data.get(position));
        // The loader takes a URI, so the file scheme is put in front of the path.
        imageLoader.displayImage("file://" + data.get(position).sdcardPath,
                (ImageView) convertView.findViewById(R.id.imgQueue));
        return convertView;
    }
}
