/*
 * Lets the player choose an image file and applies it as a custom background of the given type.
 * Work is split across three threads. A new worker thread drives the AWT event thread to show the
 * picker, and the client thread then applies the chosen file and reports the outcome. The AWT
 * FileDialog is tried first, with a Swing JFileChooser as the fallback.
 */
package com.example.mcsrranked.sim.gui.util;

import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.EditScreenTexts;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Path;
import java.util.function.BiConsumer;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class BackgroundFilePicker {
	private BackgroundFilePicker() {
	}
	
	public static void pickAndApply(class_310 client, SimulatorOptions.BackgroundType type, BiConsumer<Boolean, class_2561> resultSink) {
		// Returns without starting a thread, so resultSink is never called for a null client or
		// type.
		if (client == null || type == null) {
			return;
		}
		new Thread(() -> {
			try {
				// AWT refuses to open dialogs in headless mode, so the flag is cleared before the
				// event queue is used.
				System.setProperty("java.awt.headless", "false");
				EventQueue.invokeAndWait(() -> {
					final java.io.File selected = pickImageFile();
					if (selected != null) {
						final Path path = selected.toPath();
						// Applying the image and changing options run on the client thread, not
						// the AWT thread.
						client.execute(() -> {
							boolean ok = CustomBackgroundService.applyImageFile(type, path);
							if (ok) {
								// The background type is stored only after the image applied
								// successfully.
								SimulatorOptions.get().setBackgroundType(type);
							}
							class_2561 message = ok
									? EditScreenTexts.key("background_updated", type.getText())
									: EditScreenTexts.key("background_load_failed", CustomBackgroundService.getLastError() != null ? CustomBackgroundService.getLastError() : "");
							// If the picker returns no file, nothing is sent to resultSink at all.
							if (resultSink != null) {
								resultSink.accept(ok, message);
							}
						});
					}
				});
			} catch (Exception | Error e) {
				client.execute(() -> {
					if (resultSink != null) {
						resultSink.accept(false, EditScreenTexts.key("file_picker_failed", e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName()));
					}
				});
			}
		}, "mcsrranked-bg-picker").start();
	}
	
	public static java.io.File pickImageFile() {
		try {
			FileDialog dialog = new FileDialog((Frame) null, EditScreenTexts.key("background_picker_title").getString(), FileDialog.LOAD);
			dialog.setFilenameFilter(imageFilenameFilter());
			// "*.png" only pre-fills the file name; the filename filter still accepts jpg and jpeg
			// too.
			dialog.setFile("*.png");
			dialog.setVisible(true);
			String file = dialog.getFile();
			String dir = dialog.getDirectory();
			// A cancelled FileDialog leaves the file null, which falls through to the JFileChooser
			// just like an exception does.
			if (file != null && dir != null) {
				return new java.io.File(dir, file);
			}
		} catch (Exception ignored) {
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(EditScreenTexts.key("background_picker_title").getString());
		chooser.setFileFilter(new FileNameExtensionFilter(
				EditScreenTexts.key("background_picker_filter").getString(),
				"png", "jpg", "jpeg"));
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}
	
	private static FilenameFilter imageFilenameFilter() {
		return (dir, name) -> {
			// The extension check ignores case, so "IMG.JPG" is accepted.
			String lower = name.toLowerCase();
			return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
		};
	}
}
