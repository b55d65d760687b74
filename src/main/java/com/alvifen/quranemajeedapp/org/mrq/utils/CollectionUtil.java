/*
 * Lets the user add one CollectionItem to an existing or new collection through dialogs. The first
 * dialog lists the stored collection names plus a new-collection entry. Choosing that entry opens
 * a name dialog, and both paths end in addToCollection, which shows a toast that depends on what
 * CollectionService returns.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alvifen.quranemajeedapp.org.mrq.data.CollectionService;
import com.alvifen.quranemajeedapp.org.mrq.models.CollectionItem;

import java.util.List;

/**
 * Adds ayahs and parah positions to the user's collections.
 */
public class CollectionUtil {

    /**
     * The chosen option is matched to this label by text, so a collection with exactly this name
     * would open the new-collection dialog.
     */
    private static final String NEW_COLLECTION = "+ New Collection";

    /**
     * The number, not the enum name, is what CollectionItem stores and BackupUtil writes and
     * reads, so changing a number changes how stored items are read.
     */
    public enum CollectionItemType {
        AYAH(1),
        PARAH(2);

        private final int typeNumber;

        CollectionItemType(int typeNumber) {
            this.typeNumber = typeNumber;
        }

        public int getTypeNumber() {
            return typeNumber;
        }
    }

    /**
     * Offers the existing collections and a new one, then stores the item in the chosen one.
     */
    public static void handleAddToCollection(Context context, CollectionItem item) {
        List<String> names = new CollectionService().getCollectionNames(context);
        names.add(NEW_COLLECTION);
        // options is built after the label is added, so the dialog's index picks straight from it
        // and the label is the last entry.
        String[] options = names.toArray(new String[0]);
        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Add to Collection");
        builder.setItems(options, (dialog, which) -> {
            if (NEW_COLLECTION.equals(options[which])) {
                showNewCollectionDialog(context, item);
            } else {
                addToCollection(context, options[which], item);
            }
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private static void showNewCollectionDialog(Context context, CollectionItem item) {
        EditText editText = new EditText(context);
        editText.setHint("Collection name");
        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("New Collection");
        builder.setView(editText);
        builder.setPositiveButton("Add", (dialog, which) -> {
            // Surrounding spaces are removed; an empty or all-space name only shows a toast,
            // because the positive button closes the dialog anyway.
            String name = editText.getText().toString().trim();
            if (name.isEmpty()) {
                Toast.makeText(context, "Collection name cannot be empty", Toast.LENGTH_SHORT).show();
                return;
            }
            addToCollection(context, name, item);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private static void addToCollection(Context context, String name, CollectionItem item) {
        // A false result is always reported as "Already in", whatever made the service refuse the
        // item.
        boolean added = new CollectionService().addCollectionItem(context, name, item);
        Toast.makeText(context, added ? "Added to " + name : "Already in " + name, Toast.LENGTH_SHORT).show();
    }
}
