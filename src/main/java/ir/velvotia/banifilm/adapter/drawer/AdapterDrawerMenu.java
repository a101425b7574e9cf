/*
 * Feeds an ExpandableListView drawer from a list of DrawerAdapterModel groups. Group 0 is a
 * profile header whose content depends on AppValuesManager's login state, name and avatar. Every
 * other group is a menu row with a title, an icon text and an expand indicator. Children are the
 * category entries in each group's item list, shown by name only. Two group view types keep
 * recycled header views and menu row views apart, so each row's tag always casts to the holder it
 * expects.
 */
package ir.velvotia.banifilm.adapter.drawer;

import android.content.Context;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.model.DrawerAdapterModel;
import ir.velvotia.banifilm.network.model.responses.GetCategoryResponseValues;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.karinautils.image.ImageDownloader;
import ir.velvotia.karinautils.image.TransformationType;
import ir.velvotia.karinautils.widgets.CustomTextView;

import java.util.ArrayList;

public class AdapterDrawerMenu extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private ArrayList<DrawerAdapterModel> items;

    public AdapterDrawerMenu(Context context,
                             ArrayList<DrawerAdapterModel> _items) {
        items = _items;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return groupPosition == 0 ? 0 : 1;
    }


    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null item list counts as having zero children, which also hides its
        // indicator in getGroupView.
        return items.get(groupPosition).getItems() != null ? items.get(groupPosition).getItems().size() : 0;
    }

    @Override
    public DrawerAdapterModel getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public GetCategoryResponseValues getChild(int groupPosition, int childPosition) {
        // Every entry in a group's item list must be a GetCategoryResponseValues, or this cast
        // throws.
        return (GetCategoryResponseValues) items.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return items.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is derived from the category's term id through Long.valueOf.
        return Long.valueOf(((GetCategoryResponseValues) items.get(groupPosition).getItems().get(childPosition)).getTerm_id());
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (getGroupType(groupPosition) == 0) {
            ViewHolderProfile holder;
            // The header holder is built only on first inflation. Recycled views reuse the tagged
            // holder and just get their content refreshed below.
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_group_drawer_profile, null);

                holder = new ViewHolderProfile();
                holder.llProfile = (LinearLayout) view.findViewById(R.id.llProfile);
                holder.llLogin = (LinearLayout) view.findViewById(R.id.llLogin);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.tvLogin = (TextView) view.findViewById(R.id.tvLogin);
                holder.tvLoginTitle = (TextView) view.findViewById(R.id.tvLoginTitle);
                holder.tvEditProfile = (TextView) view.findViewById(R.id.tvEditProfile);
                holder.imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
                holder.prg = (ProgressBar) view.findViewById(R.id.prg);
                view.setTag(holder);
            } else
                holder = (ViewHolderProfile) view.getTag();
            // A logged-in user sees the profile block, and anyone else sees the login block.
            if (AppValuesManager.getUserState(context) == AppValuesManager.userStates.Login) {
                holder.llProfile.setVisibility(View.VISIBLE);
                holder.llLogin.setVisibility(View.GONE);
                if (AppValuesManager.getUserState(context) == AppValuesManager.userStates.Login && AppValuesManager.getUserAvatar(context) != null) {
                    // The constructor's context must be an ActionBarActivity for this cast.
                    // Without an avatar, the progress bar is hidden instead of loading an image.
                    ImageDownloader.loadWithTransformation((ActionBarActivity)context ,AppValuesManager.getUserAvatar(context), holder.imgAvatar , holder.prg, TransformationType.FULLY_CIRCLED_IMAGE);
                } else {
                    holder.prg.setVisibility(View.GONE);
                }
                // The header falls back to the username when the first name is null or blank. For
                // example, "  " trims to "" and shows the username, while "Ali" shows "Ali "
                // followed by the last name.
                if (AppValuesManager.getUserFname(context) == null || AppValuesManager.getUserFname(context).trim().equalsIgnoreCase("") || !(AppValuesManager.getUserFname(context).trim().length() > 0)) {
                    holder.tvName.setText(AppValuesManager.getUsername(context));
                } else {
                    holder.tvName.setText(AppValuesManager.getUserFname(context) + " " + AppValuesManager.getUserLname(context));
                }
            } else {
                holder.llProfile.setVisibility(View.GONE);
                holder.llLogin.setVisibility(View.VISIBLE);
            }
        } else {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_drawer_group, null);

                holder = new ViewHolder();
                holder.indicator = (ImageView) view.findViewById(R.id.indicator);
                holder.tvIcon = (TextView) view.findViewById(R.id.tvIconGroup);
                holder.tvTitle = (CustomTextView) view.findViewById(R.id.tvTitleGroup);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            holder.indicator.setScaleType(ImageView.ScaleType.FIT_XY);
            // INVISIBLE rather than GONE keeps the indicator's space, so titles stay aligned
            // whether or not a group has children.
            if (getChildrenCount(groupPosition) == 0) {
                holder.indicator.setVisibility(View.INVISIBLE);
            } else {
                holder.indicator.setVisibility(View.VISIBLE);

                holder.indicator.setBackgroundResource(isExpanded ? R.drawable.ic_expand : R.drawable.ic_collaps);
            }
            holder.tvTitle.setText(getGroup(groupPosition).getTitle());
            holder.tvIcon.setText(getGroup(groupPosition).getIcon());
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new child view is inflated on every call, because convertView is not reused.
        View view = inflater.inflate(R.layout.list_item_drawer_child, null);

        CustomTextView tv = (CustomTextView) view.findViewById(R.id.tvTitle);

        tv.setText(getChild(groupPosition, childPosition).getName());

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the menu row's views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public ImageView indicator;
        public CustomTextView tvTitle;
        public CustomTextView text;
        public TextView tvIcon;
    }

    /**
     * Caches the profile header's views, so the login state can be re-rendered on recycled views.
     */
    private static class ViewHolderProfile {
        ImageView imgAvatar;
        TextView tvName;
        TextView tvLogin;
        TextView tvLoginTitle;
        TextView tvEditProfile;
        LinearLayout llProfile;
        LinearLayout llLogin;
        ProgressBar prg;
    }


}
