/*
 * Reads and writes playlist rows and replaces a playlist's channels through a Room database,
 * builds a ServerResponse from stored providers, and resolves tint color lists and progress layer
 * drawables for drawable resource ids. Which of these an instance can do depends on its
 * constructor. The database methods cast the fields to the adapters made by the database
 * constructor, getIconTint casts them to the int tables of the no-argument constructor, and
 * provide reads what the six-argument constructor stored. Each database method first runs Room's
 * main-thread check. Each write executes its statement inside a transaction that is marked
 * successful only after the statements ran.
 */
package app.data.playlist;

import adapters.DaoConfig;
import adapters.DaoStatement;
import adapters.EntityInsertAdapter;
import adapters.EntityUpdateAdapter;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import app.immutable.InstanceProvider;
import app.immutable.Provider2;
import app.immutable.ProviderFactory;
import app.immutable.ServerCache;
import app.immutable.ServerClient;
import app.immutable.ServerConfig;
import app.immutable.ServerOptions;
import app.immutable.ServerResponse;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.graphics.ColorUtils;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zallavo.iptvnova.data.github.GithubIptvDatabase_Impl;

import util.LayoutInflaterUtils;

import options.ClientOptions;

import util.functional.DelegatingAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import widget.ThemeColors;

// The fields hold different objects depending on the constructor used:
// database adapters, provider inputs, or tables of drawable resource ids.
public final class PlaylistDao implements ProviderFactory {

    /**
     * The Room database for the data methods and PlaylistQueryCallable; in other instances it is
     * the first provider, an unmodifiable set or an int table, depending on the constructor.
     */
    public final Object database; 
    /**
     * Playlist insert adapter used by insert in the database instance; the no-argument constructor
     * puts the first tint table here, which getIconTint searches first.
     */
    public final Object insertAdapter;

    /**
     * Channel insert adapter that replaceChannels binds each channel with; provide reads it as the
     * InstanceProvider for the ServerClient.
     */
    public final Object deleteAdapter;

    /**
     * Update adapter used by update; provide reads it as the provider for the ServerCache.
     */
    public final Object updateAdapter;

    /**
     * Delete statement that replaceChannels binds to the playlist id; it is the second tint table
     * in the no-argument instance, ClientOptions.DEFAULT in the set constructor, and the adapter
     * whose target provide reads as ServerOptions.
     */
    public final Object channelAdapter;

    /**
     * Not final, and the set constructor leaves it null; it is the third tint table in the
     * no-argument instance, and provide reads it as the DaoConfig.
     */
    public Object favoriteAdapter;


    /**
     * Only stores its arguments; no provider is called until provide runs.
     */
    public PlaylistDao(DelegatingAdapter delegatingAdapter, InstanceProvider applicationProvider, InstanceProvider clientProvider, InstanceProvider cacheProvider, DelegatingAdapter optionsAdapter, DaoConfig daoConfig) {
        this.database = delegatingAdapter;
        this.insertAdapter = applicationProvider;
        this.deleteAdapter = clientProvider;
        this.updateAdapter = cacheProvider;
        this.channelAdapter = optionsAdapter;
        this.favoriteAdapter = daoConfig;
    }

    /**
     * Linear scan for value; an empty table gives false, and a null table throws
     * NullPointerException from the enhanced for loop.
     */
    public static boolean containsInt(int[] arr, int value) {
        for (int element : arr) {
            if (element == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a four-entry list: disabled uses the theme's disabled color, pressed and focused draw
     * the highlight attribute over baseColor, and the last entry is baseColor itself.
     * ColorStateList picks the first state set that matches, so disabled takes priority over
     * pressed. With baseColor 0, as getIconTint passes for one id, compositing over a fully
     * transparent color leaves the highlight color unchanged.
     */
    public static ColorStateList buildColorStateList(Context context, int baseColor) {
        int[][] states = new int[4][];
        int highlightColor = ThemeColors.getThemeAttrColor(context, 2130968892);
        states[0] = ThemeColors.DISABLED_STATE;
        states[1] = ThemeColors.PRESSED_STATE;
        states[2] = ThemeColors.FOCUSED_STATE;
        states[3] = ThemeColors.DEFAULT_STATE;
        // The color array lines up index by index with the states array above.
        return new ColorStateList(states, new int[]{ThemeColors.getDisabledThemeAttrColor(context, 2130968887), ColorUtils.compositeColors(highlightColor, baseColor), ColorUtils.compositeColors(highlightColor, baseColor), baseColor});
    }

    /**
     * Builds a three-layer drawable from square bitmaps of the given dimension, tagged with the
     * ids ProgressBar uses to find its background, secondary and progress layers.
     */
    public static  LayerDrawable createProgressDrawable(ResourceManagerInternal resourceManager, Context context, int dimenRes) {
        BitmapDrawable bitmapDrawable;
        BitmapDrawable bitmapDrawable2;
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(dimenRes);
        Drawable drawable = resourceManager.getDrawable(context, 2131230827);
        Drawable secondaryDrawable = resourceManager.getDrawable(context, 2131230828);
        // A primary drawable that is already a bitmap of exactly that size is reused as the
        // background. The progress layer gets a new BitmapDrawable over the same bitmap, so its
        // tile mode can be set without changing the background. Example: with a 24 pixel dimension
        // a 24 by 24 bitmap is reused, while a 48 by 48 one, or a non-bitmap drawable, is redrawn
        // into a fresh 24 by 24 bitmap.
        if ((drawable instanceof BitmapDrawable) && drawable.getIntrinsicWidth() == dimensionPixelSize && drawable.getIntrinsicHeight() == dimensionPixelSize) {
            BitmapDrawable bitmapDrawable3 = (BitmapDrawable) drawable;
            bitmapDrawable = bitmapDrawable3;
            bitmapDrawable2 = new BitmapDrawable(bitmapDrawable3.getBitmap());
        } else {
            // Rasterizes the drawable at the target size; both layers wrap this one bitmap but are
            // separate drawables.
            Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            drawable.draw(canvas);
            bitmapDrawable = new BitmapDrawable(bitmap);
            bitmapDrawable2 = new BitmapDrawable(bitmap);
        }
        // Repeating on X makes the progress layer tile the image across the width instead of
        // stretching one copy.
        bitmapDrawable2.setTileModeX(Shader.TileMode.REPEAT);
        // The secondary image gets the same size check and is redrawn only when it fails; it is
        // not tiled.
        if (!(secondaryDrawable instanceof BitmapDrawable) || secondaryDrawable.getIntrinsicWidth() != dimensionPixelSize || secondaryDrawable.getIntrinsicHeight() != dimensionPixelSize) {
            Bitmap bitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitmap2);
            secondaryDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            secondaryDrawable.draw(canvas2);
            secondaryDrawable = new BitmapDrawable(bitmap2);
        }
        // Array order is drawing order, so the background is drawn first and the progress layer on
        // top.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable, secondaryDrawable, bitmapDrawable2});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    // Deletes the playlist's channels, then inserts the given ones; each step runs in its own transaction.
    public static void replaceChannels(PlaylistDao dao, long playlistId, ArrayList channels) {
        GithubIptvDatabase_Impl db = (GithubIptvDatabase_Impl) dao.database;
        db.assertNotMainThread();
        DaoStatement deleteStatement = (DaoStatement) dao.channelAdapter;
        // The statement is acquired and bound before the transaction starts; the outer finally
        // returns it to the adapter even if the delete or the commit throws.
        SupportSQLiteStatement statement = deleteStatement.acquire();
        statement.bindLong(1, playlistId);
        try {
            db.beginTransaction();
            try {
                statement.executeUpdateDelete();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            deleteStatement.release(statement);
        }
        // The delete has already committed at this point, so an exception from here on leaves the
        // playlist with no channels; an empty list also ends with only the delete done.
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            EntityInsertAdapter channelInsertAdapter = (EntityInsertAdapter) dao.deleteAdapter;
            // One insert statement is rebound and executed for each channel, so all rows share a
            // single transaction and a failure rolls back every insert of this call.
            SupportSQLiteStatement insertStatement = channelInsertAdapter.acquire();
            try {
                Iterator it = channels.iterator();
                while (it.hasNext()) {
                    channelInsertAdapter.bind(insertStatement, it.next());
                    insertStatement.executeInsert();
                }
            } finally {
                channelInsertAdapter.release(insertStatement);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null mode falls back to SRC_IN. mutate() gives this drawable its own state, so other
     * drawables loaded from the same resource keep their look.
     */
    public static void tintDrawable(Drawable drawable, int color, PorterDuff.Mode mode) {
        if (mode == null) {
            mode = PorterDuff.Mode.SRC_IN;
        }
        drawable.mutate().setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(color, mode));
    }

    /**
     * Maps every playlist row to a PlaylistEntity in a list pre-sized to the cursor count. Columns
     * are looked up by name, and getColumnIndexOrThrow throws if one is missing. name, url and
     * playlistHash keep SQL NULL as null. The cursor and the pooled query are released in finally,
     * also when mapping throws.
     */
    public final ArrayList getAll() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM github_playlists", 0);
        
        GithubIptvDatabase_Impl db = (GithubIptvDatabase_Impl) this.database;
        db.assertNotMainThread();
        Cursor cursor = db.query(statement);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int playlistHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playlistHash");
            int lastUpdatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdatedAt");
            int lastRefreshAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastRefreshAt");
            int channelCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelCount");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String string = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String string2 = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                PlaylistEntity playlistEntity = new PlaylistEntity(string, string2);
                playlistEntity.id = cursor.getLong(idIndex);
                if (cursor.isNull(playlistHashIndex)) {
                    playlistEntity.playlistHash = null;
                } else {
                    playlistEntity.playlistHash = cursor.getString(playlistHashIndex);
                }
                playlistEntity.lastUpdatedAt = cursor.getLong(lastUpdatedAtIndex);
                playlistEntity.lastRefreshAt = cursor.getLong(lastRefreshAtIndex);
                playlistEntity.channelCount = cursor.getInt(channelCountIndex);
                arrayList.add(playlistEntity);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns the playlist whose url equals value, or null when none does. A null value is bound
     * as SQL NULL, and url = NULL is never true in SQL, so null input always yields null.
     */
    public final PlaylistEntity getByUrl(String value) {
        PlaylistEntity result = null;
        RoomDatabase supportDatabase = (GithubIptvDatabase_Impl) this.database;
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM github_playlists WHERE url = ? LIMIT 1", 1);
        if (value == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value);
        }
        supportDatabase.assertNotMainThread();
        Cursor cursor = supportDatabase.query(statement);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int playlistHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playlistHash");
            int lastUpdatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdatedAt");
            int lastRefreshAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastRefreshAt");
            int channelCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelCount");
            // LIMIT 1 allows at most one row; when moveToFirst fails, result stays null.
            if (cursor.moveToFirst()) {
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String url = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                PlaylistEntity playlistEntity = new PlaylistEntity(name, url);
                playlistEntity.id = cursor.getLong(idIndex);
                if (cursor.isNull(playlistHashIndex)) {
                    playlistEntity.playlistHash = null;
                } else {
                    playlistEntity.playlistHash = cursor.getString(playlistHashIndex);
                }
                playlistEntity.lastUpdatedAt = cursor.getLong(lastUpdatedAtIndex);
                playlistEntity.lastRefreshAt = cursor.getLong(lastRefreshAtIndex);
                playlistEntity.channelCount = cursor.getInt(channelCountIndex);
                result = playlistEntity;
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Resolves the tint ColorStateList for a drawable resource id, checking fixed ids first and
     * then the int tables; null means the id gets no tint. The table lookups cast fields to int[],
     * so they only succeed on an instance made by the no-argument constructor.
     */
    public final ColorStateList getIconTint(Context context, int id) {
        if (id == 2131230784) {
            return AppCompatResources.getColorStateList(context, 2131099669);
        }
        if (id == 2131230830) {
            return AppCompatResources.getColorStateList(context, 2131099672);
        }
        // For this id the list has disabled, checked and default entries, built around one theme
        // attribute.
        if (id == 2131230829) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList themeColors = ThemeColors.getThemeAttrColorStateList(context, 2130968944);
            // When the theme attribute already resolves to a stateful list, that list's own
            // disabled and default colors are reused. Otherwise a single color is read, and the
            // disabled entry comes from the disabled-theme lookup.
            if (themeColors != null && themeColors.isStateful()) {
                states[0] = ThemeColors.DISABLED_STATE;
                colors[0] = themeColors.getColorForState(states[0], 0);
                states[1] = ThemeColors.CHECKED_STATE;
                colors[1] = ThemeColors.getThemeAttrColor(context, 2130968891);
                states[2] = ThemeColors.DEFAULT_STATE;
                colors[2] = themeColors.getDefaultColor();
            } else {
                states[0] = ThemeColors.DISABLED_STATE;
                colors[0] = ThemeColors.getDisabledThemeAttrColor(context, 2130968944);
                states[1] = ThemeColors.CHECKED_STATE;
                colors[1] = ThemeColors.getThemeAttrColor(context, 2130968891);
                states[2] = ThemeColors.DEFAULT_STATE;
                colors[2] = ThemeColors.getThemeAttrColor(context, 2130968944);
            }
            return new ColorStateList(states, colors);
        }
        // These three ids share buildColorStateList and differ only in base color; the second one
        // uses 0.
        if (id == 2131230772) {
            return buildColorStateList(context, ThemeColors.getThemeAttrColor(context, 2130968887));
        }
        if (id == 2131230766) {
            return buildColorStateList(context, 0);
        }
        if (id == 2131230771) {
            return buildColorStateList(context, ThemeColors.getThemeAttrColor(context, 2130968885));
        }
        // Two ids skip the tables and reach the final return. Every other id is checked against
        // the tables in order, so an id listed in more than one table takes the first match.
        if (id != 2131230825 && id != 2131230826) {
            int[] tintedIds = (int[]) this.insertAdapter;
            if (containsInt(tintedIds, id)) {
                return ThemeColors.getThemeAttrColorStateList(context, 2130968893);
            }
            if (containsInt((int[]) this.channelAdapter, id)) {
                return AppCompatResources.getColorStateList(context, 2131099668);
            }
            if (containsInt((int[]) this.favoriteAdapter, id)) {
                return AppCompatResources.getColorStateList(context, 2131099667);
            }
            if (id == 2131230822) {
                return AppCompatResources.getColorStateList(context, 2131099670);
            }
            // No fixed id and no table matched.
            return null;
        }
        return AppCompatResources.getColorStateList(context, 2131099671);
    }

    /**
     * Inserts one playlist and returns the row id that executeInsert reports (-1 when SQLite
     * inserts nothing). A throw in bind or execute skips setTransactionSuccessful, so
     * endTransaction rolls the insert back.
     */
    public final long insert(PlaylistEntity playlistEntity) {
        
        GithubIptvDatabase_Impl db = (GithubIptvDatabase_Impl) this.database;
        db.assertNotMainThread();
        db.beginTransaction();
        long rowId;
        try {
            EntityInsertAdapter adapter = (EntityInsertAdapter) this.insertAdapter;
            SupportSQLiteStatement statement = adapter.acquire();
            try {
                adapter.bind(statement, playlistEntity);
                rowId = statement.executeInsert();
            } finally {
                adapter.release(statement);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rowId;
    }

    /**
     * Updates the row that the adapter's binding of this entity targets, and returns nothing
     * whether or not a row matched; a throw rolls the transaction back.
     */
    public final void update(PlaylistEntity playlistEntity) {
        
        GithubIptvDatabase_Impl db = (GithubIptvDatabase_Impl) this.database;
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            EntityUpdateAdapter adapter = (EntityUpdateAdapter) this.updateAdapter;
            SupportSQLiteStatement statement = adapter.acquire();
            try {
                adapter.bind(statement, playlistEntity);
                statement.executeUpdateDelete();
            } finally {
                adapter.release(statement);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Assembles a ServerResponse from what the six-argument constructor stored, calling provide on
     * the first four fields in order. The options are read from the adapter's target field instead
     * of through a provider call.
     */
    @Override
    public final Object provide() {
        Application application = (Application) ((Provider2) this.database).provide();
        ServerConfig serverConfig = (ServerConfig) ((Provider2) this.insertAdapter).provide();
        ServerClient serverClient = (ServerClient) ((InstanceProvider) this.deleteAdapter).provide();
        ServerCache serverCache = (ServerCache) ((Provider2) this.updateAdapter).provide();
        ServerOptions serverOptions = (ServerOptions) ((DelegatingAdapter) this.channelAdapter).target;
        DaoConfig daoConfig = (DaoConfig) this.favoriteAdapter;
        return new ServerResponse(application, serverClient, serverCache, serverOptions, daoConfig);
    }

    /**
     * Wraps the set as an unmodifiable view, or uses the shared empty set for null, and keeps a
     * separate unmodifiable copy in insertAdapter. Later changes to the caller's set show through
     * database but not through the copy. favoriteAdapter is left null.
     */
    public PlaylistDao(Set set, String str, String str2) {
        this.database = set == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(set);
        Map map = Collections.EMPTY_MAP;
        this.deleteAdapter = str;
        this.updateAdapter = str2;
        this.channelAdapter = ClientOptions.DEFAULT;
        HashSet hashSet = new HashSet((Collection) this.database);
        // The values come from an empty map, so hasNext is false and the throw is not reached.
        Iterator it = map.values().iterator();
        if (it.hasNext()) {
            throw LayoutInflaterUtils.unexpectedEntry(it);
        }
        this.insertAdapter = Collections.unmodifiableSet(hashSet);
    }

    /**
     * Creates the statement adapters the data methods cast to, each bound to this database. The
     * second argument picks the adapter variant; insert, replaceChannels and update use the ones
     * stored in insertAdapter, deleteAdapter, updateAdapter and channelAdapter.
     */
    public PlaylistDao(GithubIptvDatabase_Impl githubIptvDatabase_Impl) {
        this.database = githubIptvDatabase_Impl;
        this.insertAdapter = new EntityInsertAdapter(githubIptvDatabase_Impl, 7);
        this.deleteAdapter = new EntityInsertAdapter(githubIptvDatabase_Impl, 8);
        this.updateAdapter = new EntityUpdateAdapter(githubIptvDatabase_Impl, 1);
        new DaoStatement(githubIptvDatabase_Impl, 20);
        this.channelAdapter = new DaoStatement(githubIptvDatabase_Impl, 21);
        this.favoriteAdapter = new DaoStatement(githubIptvDatabase_Impl, 22);
    }

    /**
     * Fills every field with a drawable id table; getIconTint searches insertAdapter,
     * channelAdapter and favoriteAdapter.
     */
    public PlaylistDao() {
        this.database = new int[]{2131230840, 2131230838, 2131230764};
        this.insertAdapter = new int[]{2131230788, 2131230823, 2131230795, 2131230790, 2131230791, 2131230794, 2131230793};
        this.deleteAdapter = new int[]{2131230837, 2131230839, 2131230781, 2131230833, 2131230834, 2131230835, 2131230836};
        this.updateAdapter = new int[]{2131230813, 2131230779, 2131230812};
        this.channelAdapter = new int[]{2131230831, 2131230841};
        this.favoriteAdapter = new int[]{2131230767, 2131230773, 2131230768, 2131230774};
    }


}
