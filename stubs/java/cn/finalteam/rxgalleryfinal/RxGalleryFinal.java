// Stand-in for RxGalleryFinal's picker (library not served by any registry); a device's photo picker, so plain.
package cn.finalteam.rxgalleryfinal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Offers the image files found in the app's external Pictures folder in a dialog, one or up to
 * maxSize of them, with an "original picture" box. OK hands the pick to the subscriber as an
 * ImageRadioResultEvent (radio) or an ImageMultipleResultEvent (multiple).
 */
public class RxGalleryFinal {
    private final Context context;
    private boolean radio = true;
    private int maxSize = 9;
    private RxBusResultDisposable subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** Offers images; the stand-in offers nothing else. */
    public RxGalleryFinal image() {
        return this;
    }

    /** The stand-in shows file names and loads no thumbnails, whatever the type. */
    public RxGalleryFinal imageLoader(ImageLoaderType imageLoaderType) {
        return this;
    }

    public RxGalleryFinal radio() {
        radio = true;
        return this;
    }

    public RxGalleryFinal multiple() {
        radio = false;
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void openGallery() {
        final List<File> files = findImages();
        final String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        final boolean[] checked = new boolean[names.length];
        final CheckBox original = new CheckBox(context);
        original.setText("原图");
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(names.length == 0 ? "没有图片" : "选择图片")
                .setView(original)
                .setNegativeButton(android.R.string.cancel, null);
        if (radio) {
            builder.setSingleChoiceItems(names, -1, null);
        } else {
            builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    int count = 0;
                    for (boolean c : checked) {
                        count += c ? 1 : 0;
                    }
                    if (isChecked && count > maxSize) {
                        checked[which] = false;
                        ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                    }
                }
            });
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListView list = ((AlertDialog) dialog).getListView();
                List<MediaBean> picked = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    if (radio ? list.getCheckedItemPosition() == i : checked[i]) {
                        picked.add(toMediaBean(files.get(i)));
                    }
                }
                if (picked.isEmpty()) {
                    return;
                }
                deliver(radio ? new ImageRadioResultEvent(picked.get(0), original.isChecked())
                        : new ImageMultipleResultEvent(picked, original.isChecked()));
            }
        });
        builder.show();
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object event) {
        if (subscriber == null) {
            return;
        }
        subscriber.onNext(event);
    }

    private List<File> findImages() {
        List<File> images = new ArrayList<>();
        // Lists only the files in the app's own external Pictures folder, sorted by path, unlike
        // the library, which offers the device's images from its media store. A missing or
        // unreadable folder gives an empty list.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && name.matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)")) {
                    images.add(file);
                }
            }
        }
        return images;
    }

    private static MediaBean toMediaBean(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new MediaBean(file.getAbsolutePath(), options.outWidth, options.outHeight);
    }
}
