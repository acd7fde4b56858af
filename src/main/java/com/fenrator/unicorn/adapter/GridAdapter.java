/*
 * Feeds a grid of menu entries to an AdapterView, one MenuBean per cell showing an icon and a
 * name. menuType, fixed at construction, chooses both the cell layout and how the icon is found:
 * home menus always load the bean's icon URL, mine menus fall back to the launcher icon, and any
 * other type prefers a local drawable from the parallel icons list. getView recycles cells by
 * storing a ViewHolder in each cell's tag.
 */
package com.fenrator.unicorn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.global.GlideApp;
import com.fenrator.unicorn.model.MenuBean;

import java.util.List;

/**
 * description : 展示功能菜单网格的适配器
 */

public class GridAdapter extends BaseAdapter {

    public static final String HOME_MENU = "homeMenu";
    public static final String MINE_MENU = "mineMenu";
    public static final String SHARE_MENU = "shareMenu";


    private List<MenuBean> menuList;
    /**
     * Drawable resource ids indexed like menuList; read only for menu types other than home and
     * mine, where it needs at least as many entries as menuList.
     */
    private List<Integer> icons;
    private Context context;
    private String menuType;

    public GridAdapter(Context context, List<Integer>icons,List<MenuBean> menuList,String menuType){
        this.icons = icons;
        this.menuList = menuList;
        this.context = context;
        this.menuType = menuType;
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public MenuBean getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView gets a newly inflated cell with its holder stored as the tag; a
        // recycled one reuses that tag, which works because menuType, and so the layout, never
        // changes after construction.
        if (convertView == null) {
            holder = new ViewHolder();

            if(HOME_MENU.equals(menuType)){
                // With a null root the layout's own root layout params are ignored and the grid
                // supplies its own.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_home_grid, null);
            }else if (MINE_MENU.equals(menuType)){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grid, null);
            }else{
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grid, null);
            }
            holder.icon = convertView.findViewById(R.id.icon);
            holder.title = convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuBean item = getItem(position);
        // A null entry leaves the recycled cell's previous title and icon in place.
        if (item!=null) {
            holder.title.setText(item.getName());

            if (HOME_MENU.equals(menuType)) {
                GlideApp.with(context).load(item.getIcon())
                        .centerInside()
                        .into(holder.icon);

            } else if (MINE_MENU.equals(menuType)) {
                // An empty or null URL shows the launcher icon directly; a URL that fails to load
                // shows it through error().
                if(TextUtils.isEmpty(item.getIcon())){
                    holder.icon.setImageResource(R.mipmap.ic_launcher);
                }else{
                    GlideApp.with(context).load(item.getIcon())
                            .error(R.mipmap.ic_launcher)
                            .centerInside()
                            .into(holder.icon);
                }
            } else {
                // A local drawable is used only when this position has a non-null id and the bean
                // has no icon URL; otherwise the URL is loaded with the round launcher icon on
                // error.
                if(icons.get(position) != null && TextUtils.isEmpty(item.getIcon())){
                    holder.icon.setImageResource(icons.get(position));
                }else{
                    GlideApp.with(context).load(item.getIcon())
                            .error(R.mipmap.ic_launcher_round).into(holder.icon);
                }

            }
        }
        return convertView;
    }


    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
