/*
 * A sound-picker preference that stores a sound as a URI string: an empty string means silent and
 * null means none. The dialog lists bundled raw sounds first, then the optional default and silent
 * rows, then the system notification sounds. Tapping a row plays a preview and changes only the
 * in-memory value. onDialogClosed decides whether that value is persisted. getSummary maps the
 * stored URI back to a title for display.
 */
package com.evrorex.smarespartner.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.evrorex.smarespartner.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExtraRingtonePreference extends DialogPreference {
  // must set this to one of the RingtoneManager.TYPE_* constants
  private int ringtoneType;

  // whether to show an item for the default sound/ringtone. The default
  // to use will be deduced from the ringtone type, see above.
  private boolean showDefault;

  // whether to show an item for 'Silent'
  private boolean showSilent;

  private String value;
  /**
   * entries is read from the entryValues attribute and holds raw resource names. entryValues is
   * read from the entries attribute and holds the titles shown. The two arrays are matched by
   * index.
   */
  private CharSequence[] entries;
  private CharSequence[] entryValues;
  private final Context context;
  /**
   * The sound currently previewing; it is stopped before the next preview starts and when the
   * dialog closes.
   */
  private Ringtone previewRingtone;

  public ExtraRingtonePreference(Context context) {
    this(context, null);

  }

  public ExtraRingtonePreference(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;

    // load the XML attributes
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtraRingtonePreference, 0, 0);
    try {
      ringtoneType = a.getInt(R.styleable.ExtraRingtonePreference_android_ringtoneType, RingtoneManager.TYPE_RINGTONE);
      showDefault = a.getBoolean(R.styleable.ExtraRingtonePreference_android_showDefault, true);
      showSilent = a.getBoolean(R.styleable.ExtraRingtonePreference_android_showSilent, true);
      entries = a.getTextArray(R.styleable.ExtraRingtonePreference_android_entryValues);
      entryValues = a.getTextArray(R.styleable.ExtraRingtonePreference_android_entries);
    } finally {
      a.recycle();
    }
  }

  /**
   * getIdentifier returns 0 for an unknown name, which still yields a URI ending in /0 that
   * matches no real sound.
   */
  private Uri getRawResourceUri(String resourceName) {
    int resourceId = context.getResources().getIdentifier(resourceName, "raw",
            context.getPackageName());
    return Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
  }

  private String getValueForEntry(CharSequence entry) {
    // Called only with members of entries, so indexOf finds the position, and the title at the
    // same index is returned.
    if (entries != null && entryValues != null) {
      int position = Arrays.asList(entries).indexOf(entry);
      return entryValues[position].toString();
    }

    return null;
  }

  private Map<String, Uri> getSystemRingtones(int type) {
    RingtoneManager ringtoneManager = new RingtoneManager(context);
    ringtoneManager.setType(type);
    Cursor cursor = ringtoneManager.getCursor();

    // Sorted by title; when two sounds share a title, only the last URI is kept.
    Map<String, Uri> ringtones = new TreeMap<String, Uri>();
    while (cursor.moveToNext()) {
      String name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
      Uri uri = ringtoneManager.getRingtoneUri(cursor.getPosition());

      ringtones.put(name, uri);
    }

    return ringtones;
  }

  @Override
  public CharSequence getSummary() {
    String title = null;
    if (value != null) {
      // An empty value is the silent choice.
      if (value.length() == 0) {
        title = context.getString(R.string.ringtone_silent);
      }

      if (title == null) {
        if (entries != null && entryValues != null) {
          // Compares the stored URI with each bundled sound's URI, so a bundled sound shows its
          // configured title.
          for (int i = 0; i < entries.length; ++i) {
            if (getRawResourceUri(entries[i].toString()).equals(Uri.parse(value))) {
              title = entryValues[i].toString();
              break;
            }
          }
        }
      }

      if (title == null) {
        // A sound that can no longer be opened has no ringtone, and so no title.
        Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(value));
        String alternateName = ringtone != null ? ringtone.getTitle(context) : null;
        if (alternateName != null && alternateName.length() > 0) {
          title = alternateName;
        }
      }
    }

    CharSequence summary = super.getSummary();
    if (title != null) {
      if (summary != null) {
        // A summary with a %s placeholder gets the title inserted; a summary without a placeholder
        // is shown unchanged.
        return String.format(summary.toString(), title);
      } else {
        return title;
      }
    }

    return summary;
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    if (previewRingtone != null) {
      previewRingtone.stop();
    }

    if (positiveResult) {
      if (callChangeListener(value)) {
        persistString(value);
        notifyChanged();
      }
    } else {
      // A choice that was cancelled is dropped: the stored sound stands.
      value = getPersistedString(null);
    }
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index) {
    return a.getString(index);
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    // Insertion order is display order. A title added twice keeps its first position but takes the
    // last URI.
    Map<String, Uri> ringtones = new LinkedHashMap<>();

    if (entries != null) {
      for (CharSequence entry : entries) {
        Uri uri = getRawResourceUri(entry.toString());
        ringtones.put(getValueForEntry(entry), uri);
      }
    }

    if (showDefault) {
      // add an entry for the default ringtone, if there is one
      Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(ringtoneType);
      if (defaultRingtoneUri != null) {
        Ringtone defaultRingtone = RingtoneManager.getRingtone(context, defaultRingtoneUri);
        if (defaultRingtone != null) {
          ringtones.put(defaultRingtone.getTitle(context), defaultRingtoneUri);
        }
      }
    }

    if (showSilent) {
      ringtones.put(context.getString(R.string.ringtone_silent), Uri.parse(""));
    }

    // Always the notification sounds, whatever ringtoneType is; ringtoneType only chooses the
    // default row.
    ringtones.putAll(getSystemRingtones(RingtoneManager.TYPE_NOTIFICATION));

    final String[] titles = ringtones.keySet().toArray(new String[0]);
    final Uri[] uris = ringtones.values().toArray(new Uri[0]);

    // Stays -1, with no row checked, when the stored URI is not in the list. An empty stored value
    // matches the silent row, whose URI is also empty.
    int checkedItem = -1;
    if (value != null) {
      List<Uri> uriList = Arrays.asList(uris);
      Uri valueUri = Uri.parse(value);
      int index = uriList.indexOf(valueUri);
      if (index >= 0) {
        checkedItem = index;
      }
    }

    builder.setSingleChoiceItems(titles, checkedItem,
            (dialog, which) -> {
              if (previewRingtone != null) {
                previewRingtone.stop();
              }

              String newValue = null;
              Uri uri = uris[which];
              if (uri != null) {
                // The silent row has an empty URI and plays nothing.
                if (uri.toString().length() > 0) {
                  previewRingtone = RingtoneManager.getRingtone(context, uri);
                  previewRingtone.play();
                }

                newValue = uri.toString();
              }

              value = newValue;
            });
    // The preference itself handles both buttons, which is how onDialogClosed learns whether OK
    // was pressed.
    builder.setPositiveButton(R.string.ok, this);
    builder.setNegativeButton(R.string.action_cancel, this);
  }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    if (restoreValue) {
      value = getPersistedString("");
    } else {
      if (entries != null && defaultValue != null) {
        if (defaultValue.toString().length() > 0) {
          int position = Arrays.asList(entries).indexOf(defaultValue);
          if (position >= 0) {
            defaultValue = getRawResourceUri(defaultValue.toString()).toString();
          }
        }
      }

      value = (String) defaultValue;
      persistString(value);
    }
  }
}
