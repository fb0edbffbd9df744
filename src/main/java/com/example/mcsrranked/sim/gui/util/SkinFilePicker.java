/*
 * Lets the player choose a PNG skin file from a desktop file dialog, applies it to a given UUID
 * through CustomSkinService, and reports the outcome as a text message. The dialog runs from a
 * dedicated worker thread that blocks on the AWT event thread. The apply step and every result or
 * failure report are handed to client.execute. A native FileDialog is tried first, with a Swing
 * JFileChooser as the fallback.
 */
package com.example.mcsrranked.sim.gui.util;

import com.example.mcsrranked.sim.gui.EditScreenTexts;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class SkinFilePicker {
    private SkinFilePicker() {
    }

    /**
     * Adapter for callers that only want the message: the success flag is dropped, and a null sink
     * makes the result silent.
     */
    public static void pickAndApply(class_310 client, UUID uuid, Consumer<class_2561> statusSink) {
        pickAndApply(client, uuid, (ok, text) -> {
            if (statusSink != null) {
                statusSink.accept(text);
            }
        });
    }

    public static void pickAndApply(class_310 client, UUID uuid, BiConsumer<Boolean, class_2561> resultSink) {
        // Nothing is opened without both a client and a target UUID.
        if (client == null || uuid == null) {
            return;
        }
        new Thread(() -> {
            try {
                // AWT dialogs cannot open while this property is true, so it is cleared before any
                // AWT call.
                System.setProperty("java.awt.headless", "false");
                // Runs the dialog on the AWT event thread, and invokeAndWait blocks only this
                // worker until it returns.
                EventQueue.invokeAndWait(() -> {
                    File selected = pickSkinPngFile();
                    // A cancel sends nothing to the sink.
                    if (selected == null) {
                        return;
                    }
                    Path source = selected.toPath();
                    client.execute(() -> {
                        boolean ok = CustomSkinService.applySkinFile(source, uuid);
                        // The failure text carries CustomSkinService's last error, or an empty
                        // string when none is recorded.
                        class_2561 message = ok
                                ? EditScreenTexts.key("skin_updated")
                                : EditScreenTexts.key("skin_load_failed", CustomSkinService.getLastError() != null ? CustomSkinService.getLastError() : "");
                        if (resultSink != null) {
                            resultSink.accept(ok, message);
                        }
                    });
                });
            } catch (Exception | Error e) {
                // Error is caught as well as Exception, so a dialog failure still reaches the sink
                // as file_picker_failed, with the exception message or the class name when the
                // message is null.
                client.execute(() -> {
                    if (resultSink != null) {
                        resultSink.accept(false, EditScreenTexts.key("file_picker_failed", e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName()));
                    }
                });
            }
        }, "mcsrranked-skin-picker").start();
    }

    /**
     * Returns the chosen file, or null when neither dialog yields one.
     */
    public static File pickSkinPngFile() {
        try {
            FileDialog dialog = new FileDialog((Frame) null, EditScreenTexts.key("skin_picker_title").getString(), FileDialog.LOAD);
            dialog.setFile("*.png");
            dialog.setVisible(true);
            String file = dialog.getFile();
            String dir = dialog.getDirectory();
            if (file != null && dir != null) {
                return new File(dir, file);
            }
        } catch (Exception ignored) {
        }

        // Reached when FileDialog throws or returns no file or directory, a cancel included, so a
        // cancelled native dialog is followed by this chooser.
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(EditScreenTexts.key("skin_picker_title").getString());
        chooser.setFileFilter(new FileNameExtensionFilter(EditScreenTexts.key("skin_picker_filter").getString(), "png"));
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }
}
