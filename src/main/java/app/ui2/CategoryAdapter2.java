/*
 * Shows a list of category sections and, unless isTablet is set, reserves every eighth adapter
 * position (7, 15, 23, ...) for a banner slot. getItemCount, getItemViewType and adjustIndex share
 * that spacing, so an adapter position maps back to a category index by subtracting the banners
 * before it. onCreateViewHolder picks the banner layout or a compact or normal row, and resets
 * isTablet from the premium status. onBindViewHolder either prepares a banner slot or fills a row
 * with a numbered title, channel count, icon, selection state and listeners. onViewRecycled
 * empties banner containers before reuse.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.support.ActionDispatcher;
import app.ui.actions.ClickDispatcher;

import util.LayoutInflaterUtils;

import app.util.FavoriteUtils;

import app.profile.ActiveProfileHolder;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.model.CategorySection;

import java.util.ArrayList;

/**
 * Adapter de categorias:
 * - Premium: sem anúncios, exibe apenas as categorias
 * - Free: injeta 1 banner a cada 8 posições (posições 7,15,23,...)
 */
public final class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types produced by getItemViewType and checked again in onCreateViewHolder.
     */
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_BANNER   = 1;

    /**
     * The caller's own list, not a copy; rows read it by category index, never by adapter
     * position.
     */
    public final ArrayList<CategorySection> categories;
    /**
     * Category index, with banners already removed, of the highlighted row; onBindViewHolder
     * compares it with realPos.
     */
    public int selectedIndex = 0;
    /**
     * Read in onCreateViewHolder to pick the layout and in onBindViewHolder to pick how selection
     * is shown, so holders created before a change keep their old layout.
     */
    public boolean compactMode = false; // true = layout compacto
    /**
     * When true there are no banner positions; onCreateViewHolder overwrites it with the premium
     * status every time it runs.
     */
    public boolean isTablet = false; // true = sem banners
    public final ActionDispatcher listener;

    // =============================
    // CONSTRUTOR
    // =============================

    public CategoryAdapter2(ArrayList<CategorySection> items, ActionDispatcher l) {
        categories = items;
        listener = l;
    }

    // =============================
    // POSIÇÃO SEM OS BANNERS
    // =============================
    public int adjustIndex(Context ctx, int position) {
        // With no banners, adapter position and category index are equal. A null context skips the
        // premium check and falls through to the banner math.
        if (isTablet || (ctx != null && BillingManager.isPremium(ctx))) {
            return position;
        }
        // Subtracts one banner per completed block of eight. Position 8 gives 8 - 9/8 = 7 and
        // position 6 gives 6 - 0 = 6. A banner position such as 7 gives 6, the same as the row
        // before it, so the holder type has to be checked first, as onBindViewHolder does.
        return position - ((position + 1) / 8);
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even banners.
        if (categories.isEmpty()) return 0;
        // Sem banners: mostra todas as categorias
        if (isTablet) return categories.size();
        // One banner per seven categories matches a banner at every eighth position: 14 categories
        // give 16 items with banners at 7 and 15, and 13 categories give 14 items with one banner
        // at 7.
        int base = categories.size();
        // +1 banner a cada 7 categorias
        return base + (base / 7);
    }

    @Override
    public int getItemViewType(int position) {
        if (categories.isEmpty()) return TYPE_CATEGORY;
        if (isTablet) return TYPE_CATEGORY; // sem banners
        // Um banner a cada 8 posições
        if ((position + 1) % 8 == 0) return TYPE_BANNER;
        return TYPE_CATEGORY;
    }

    // =============================
    // BIND
    // =============================

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final Context ctx = holder.itemView.getContext();

        // ------------------------------
        // CASO BANNER
        // ------------------------------
        if (holder instanceof AdHolder2) {
            AdHolder2 adHolder = (AdHolder2) holder;
            FrameLayout container = adHolder.container;
            // The slot is collapsed, gone and with zero height, on every bind, so a recycled
            // banner takes no space unless the load below changes that.
            adHolder.itemView.setVisibility(View.GONE);
            if (adHolder.itemView.getLayoutParams() != null) adHolder.itemView.getLayoutParams().height = 0;
            // Only non-premium devices for which isPaidGated is true try to load a banner;
            // otherwise the slot stays collapsed.
            if (!BillingManager.isPremium(ctx) && DeviceHelper.isPaidGated(ctx)) {
                // Neither the banner item nor its container can take focus, so D-pad navigation
                // moves past it to the category rows.
                adHolder.itemView.setFocusable(false);
                adHolder.itemView.setFocusableInTouchMode(false);
                if(container != null) {
                    container.setFocusable(false);
                    container.setFocusableInTouchMode(false);
                }
                // loadBanner needs an Activity, so a non-Activity context leaves the slot empty
                // and collapsed.
                if (container != null && ctx instanceof Activity) {
                    AdsManager.loadBanner((Activity) ctx, container, adHolder.itemView);
                }
            }
            return;
        }
        if (!(holder instanceof CategoryHolder)) return;

        // ------------------------------
        // RECUPERA HOLDER CORRETO
        // ------------------------------
        CategoryHolder h = (CategoryHolder) holder;
        TextView title = h.titleView;
        TextView countView = h.countView;
        ImageView iconView = h.iconView;

        // ------------------------------
        // POSIÇÃO REAL (DESCONTANDO BANNERS)
        // ------------------------------
        int realPos = adjustIndex(ctx, position);
        // A position whose category index falls outside the list draws nothing.
        if(realPos < 0 || realPos >= categories.size()) return;

        CategorySection s = categories.get(realPos);
        // A locked category gets a padlock before its number; a locked category at index 3 named
        // News shows as "🔒 3. News".
        boolean isLocked = FavoriteUtils.isLocked(ctx, s.id);
        // The add_category entry is an action row, so it gets no number prefix and no count.
        boolean isPlaylist = "add_category".equals(s.id);
        String prefix = isPlaylist ? "" : realPos + ". ";
        String finalText = (isLocked ? "🔒 " : "") + prefix + s.name;
        // ------------------------------
        // TEXTO
        // ------------------------------
        title.setText(finalText);

        // ------------------------------
        // COUNT (OPCIONAL)
        // ------------------------------
        if (countView != null) {

            if (isPlaylist) {
                // Caso especial: NÃO mostrar contador
                countView.setVisibility(View.GONE);

            } else if (s.channelCount > 0) {
                // A count of 42 shows as (42); zero or any negative value falls to the branch
                // below and shows (0).
                countView.setText("(" + s.channelCount + ")");
                countView.setVisibility(View.VISIBLE);

            } else {
                countView.setText("(0)");
                countView.setVisibility(View.VISIBLE);
            }
        }
        // Compact rows show selection through the item view's selected state, while normal rows
        // below use a background tint.
        if(compactMode ) {
            boolean isSelected = (realPos == selectedIndex);
            h.itemView.setSelected(isSelected);
            if (iconView != null) {
                if (s.isCustom) {
                    iconView.setImageResource(R.drawable.ic_dot);
                } else {
                    if (s.id.equals("favorites"))
                        iconView.setImageResource(2131231147);
                    else if (s.id.equals("history"))
                        iconView.setImageResource(R.drawable.ic_history);
                    else
                        iconView.setImageResource(R.drawable.ic_folder);
                }
            }

        }else {

            // ------------------------------
            // FONTE
            // ------------------------------
            ActiveProfileHolder.applyFontSize(title, "font_size_cats", 14f);

            // ------------------------------
            // SELECTED
            // ------------------------------
            title.setSelected(true);
            // The selected row gets a translucent white tint with alpha 0x33 and every other row a
            // transparent background, so a recycled row never keeps an old highlight.
            boolean isSelected = (realPos == selectedIndex);
            h.itemView.setBackgroundColor(isSelected ? 0x33FFFFFF : 0x00000000);

            // ------------------------------
            // ICONE
            // ------------------------------
            if (iconView != null) {

                // The custom check runs before the id checks, so a custom category whose id is
                // favorites still shows the dot.
                if (s.isCustom) {
                    // Categoria criada pelo usuário
                    iconView.setImageResource(R.drawable.ic_dot);

                } else if ("favorites".equals(s.id)) {
                    iconView.setImageResource(2131231147);

                } else if ("history".equals(s.id)) {
                    iconView.setImageResource(R.drawable.ic_history);

                } else {
                    // Categoria padrão
                    iconView.setImageResource(R.drawable.ic_folder);
                }
            }
        }
        // ------------------------------
        // EVENTOS
        // ------------------------------
        h.itemView.setFocusable(true);
        // Listeners are rebuilt on every bind with the current holder, replacing those set for the
        // row's previous position.
        h.itemView.setOnFocusChangeListener(new FocusHighlightListener(this, h));
        h.itemView.setOnClickListener(new ClickDispatcher(this, 9, h));
        h.itemView.setOnLongClickListener(new ItemLongClickListener(this, h, 0));
    }

    // =============================
    // VIEW HOLDERS
    // =============================

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Define a partir do contexto se há banners
        Context context = parent.getContext();
        // Recomputed on each creation, so once the user is premium, getItemCount and
        // getItemViewType stop producing banner positions.
        isTablet = BillingManager.isPremium(context);
        if (viewType == TYPE_BANNER) {
            // Banner sempre é o mesmo layout
            View v = LayoutInflaterUtils.inflate(parent, R.layout.item_ad, parent, false);
            // container stays null if the layout has no ad_container; the bind path checks for
            // that before touching it.
            AdHolder2 h = new AdHolder2(v);
            h.container = v.findViewById(R.id.ad_container);
            return h;
        }

        // --- ESCOLHA DO LAYOUT (COMPACTO vs NORMAL) ---
        int layoutId = compactMode ? R.layout.item_news_box : R.layout.item_category_row;
        // Inflação do layout
        View view = LayoutInflaterUtils.inflate(parent, layoutId, parent, false);
        // Row holders keep their views so that bind does not search the layout each time.
        CategoryHolder h = new CategoryHolder(view);
        // Se o ID não existir no layout, o campo fica null
        h.titleView = view.findViewById(R.id.category_text);
        // The two row layouts need not both contain a count or icon view; a missing one stays
        // null, and bind checks for it.
        h.countView = view.findViewById(R.id.channel_count);
        h.iconView  = view.findViewById(R.id.category_icon);

        return h;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof AdHolder2) {
            // Clears whatever banner was placed in the container before the holder is reused.
            AdsManager.clearBannerContainer(((AdHolder2) holder).container);
            return;
        }
    }

}
