/*
 * Renders a cape texture on a 64×32 grid of units at an integer scale, and main writes it as a PNG
 * at scale 32. If an artwork image is found at one of several relative paths, it is scaled into
 * one face image. That face is reused for the front and back, its edge strips are copied into the
 * seam areas, and the artwork is stretched across the region starting at unit x = 22. Otherwise
 * the faces and seams are painted with gradients, vector shapes and vertical lettering. Each
 * layout coordinate is a multiple of scale, so placement holds at any resolution.
 */
package com.quavotro.anotherviewconfig.client.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class CapeTextureGenerator {

	private CapeTextureGenerator() {
	}

	/**
	 * Scale must be positive, because a zero-size BufferedImage throws; scale 32 gives 2048×1024
	 * pixels.
	 */
	public static BufferedImage generateGodTeamCape(int scale) {
		int width = 64 * scale;
		int height = 32 * scale;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		// Each face is 10×16 units, with the back at unit (12,1) and the front at unit (1,1).
		int fw = 10 * scale;
		int fh = 16 * scale;

		int backX = 12 * scale;
		int backY = 1 * scale;
		int frontX = 1 * scale;
		int frontY = 1 * scale;

		BufferedImage dragonArt = loadDragonArtwork();
		if (dragonArt != null) {
			int sw = dragonArt.getWidth();
			int sh = dragonArt.getHeight();

			// Draw one face and reuse it on both faces for symmetric rendering.
			BufferedImage face = new BufferedImage(fw, fh, BufferedImage.TYPE_INT_ARGB);
			Graphics2D fg = face.createGraphics();
			fg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			fg.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			// The first pass stretches the artwork to fill the face, and the overlay keeps the
			// artwork's aspect ratio. At scale 32 with 2:1 artwork, fitW = 307 and fitH = 154,
			// placed at x 6 and y (512 − 154)/2 − 11 = 168.
			fg.drawImage(dragonArt, 0, 0, fw, fh, null);

			// Overlay the artwork slightly reduced and nudged upward.
			int fitW = Math.round(fw * 0.96f);
			int fitH = Math.round(fitW * ((float) sh / (float) sw));
			int pasteX = (fw - fitW) / 2;
			int pasteY = Math.max(0, (fh - fitH) / 2 - Math.round(scale * 0.35f));
			fg.drawImage(dragonArt, pasteX, pasteY, fitW, fitH, null);
			fg.dispose();

			g.drawImage(face, backX, backY, fw, fh, null);
			g.drawImage(face, frontX, frontY, fw, fh, null);

			// Standard Minecraft cape side seam mapping from a single face.
			g.drawImage(face, 1 * scale, 0, (1 * scale) + fw, scale, 0, 0, fw, scale, null);
			g.drawImage(face, 11 * scale, 0, (11 * scale) + fw, scale, 0, fh - scale, fw, fh, null);
			g.drawImage(face, 11 * scale, 1 * scale, 12 * scale, (1 * scale) + fh, fw - scale, 0, fw, fh, null);
			g.drawImage(face, 0, 1 * scale, scale, (1 * scale) + fh, 0, 0, scale, fh, null);

			// Draw the original artwork into the elytra region.
			int elytraX = 22 * scale;
			int elytraW = 42 * scale;
			int elytraH = 32 * scale;
			// Stretched to 42×32 units whatever the artwork's aspect ratio, reaching the image's
			// right edge.
			g.drawImage(dragonArt, elytraX, 0, elytraW, elytraH, null);
		} else {
			// Fallback when artwork is unavailable: painted seams and faces.
			paintSeams(g, 1 * scale, 0, fw, scale);
			paintSeams(g, 11 * scale, 0, fw, scale);
			paintSeams(g, 11 * scale, 1 * scale, scale, fh);
			paintSeams(g, 0, 1 * scale, scale, fh);

			paintBackFace(g, frontX, frontY, fw, fh);
			paintBackFace(g, backX, backY, fw, fh);
		}

		g.dispose();

		return image;
	}

	/**
	 * Candidates are tried in order and resolve against the working directory. A missing file, a
	 * read failure or an unreadable format moves on to the next, and null means none loaded.
	 */
	private static BufferedImage loadDragonArtwork() {
		String[] candidatePaths = new String[] {
				"Drag\u00f3n de Lava y Emblema G0D.png",
				"../Drag\u00f3n de Lava y Emblema G0D.png",
				"cape_2048x1024.png",
				"cape_1024x512.png"
		};

		for (String path : candidatePaths) {
			File file = new File(path);
			if (!file.exists() || !file.isFile()) {
				continue;
			}

			try {
				BufferedImage img = ImageIO.read(file);
				if (img != null) {
					return img;
				}
			} catch (Throwable ignored) {
			}
		}

		return null;
	}

	private static void paintSeams(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(new Color(0x0C0C12));
		g.fillRect(x, y, w, h);
		g.setColor(new Color(0x991B1B));
		// The max keeps the outline at least one pixel wide and tall.
		g.drawRect(x, y, Math.max(1, w - 1), Math.max(1, h - 1));
	}

	private static void paintBackFace(Graphics2D g, int x, int y, int w, int h) {
		GradientPaint bg = new GradientPaint(
			x, y, new Color(0x181824),
			x, y + h, new Color(0x08080C)
		);
		g.setPaint(bg);
		g.fillRect(x, y, w, h);

		g.setColor(new Color(0xE11D48));
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(new Color(0x991B1B));
		g.drawRect(x + 1, y + 1, w - 3, h - 3);

		paintDragonArtwork(g, x, y, w, h);
		paintVerticalText(g, x, y, w, h);
	}

	private static void paintDragonArtwork(Graphics2D g, int x, int y, int w, int h) {
		// Shapes mix fractions of the face size with fixed pixel offsets such as y + 4 and x + 2,
		// so their proportions change with scale.
		int cx = x + w / 2;
		int cy = y + h / 2;

		// Dragon body glow.
		g.setColor(new Color(0x35DC2626, true));
		g.fillOval(cx - w / 2, cy - h / 3, w, h * 2 / 3);

		// Wings.
		GeneralPath leftWing = new GeneralPath();
		leftWing.moveTo(cx - 2, cy - h / 5);
		leftWing.lineTo(x + 2, cy - h / 3);
		leftWing.lineTo(x + 1, cy - h / 8);
		leftWing.lineTo(x + 4, cy);
		leftWing.lineTo(cx - 3, cy + h / 12);
		leftWing.closePath();

		GeneralPath rightWing = new GeneralPath();
		rightWing.moveTo(cx + 2, cy - h / 5);
		rightWing.lineTo(x + w - 3, cy - h / 3);
		rightWing.lineTo(x + w - 2, cy - h / 8);
		rightWing.lineTo(x + w - 5, cy);
		rightWing.lineTo(cx + 3, cy + h / 12);
		rightWing.closePath();

		g.setColor(new Color(0x70991B1B, true));
		g.fill(leftWing);
		g.fill(rightWing);
		g.setColor(new Color(0xA0DC2626, true));
		g.setStroke(new BasicStroke(1.2f));
		g.draw(leftWing);
		g.draw(rightWing);

		// Head.
		GeneralPath dragonHead = new GeneralPath();
		dragonHead.moveTo(cx, y + 4);
		dragonHead.lineTo(cx - 5, y + 10);
		dragonHead.lineTo(cx - 2, y + 13);
		dragonHead.lineTo(cx, y + 11);
		dragonHead.lineTo(cx + 2, y + 13);
		dragonHead.lineTo(cx + 5, y + 10);
		dragonHead.closePath();
		g.setColor(new Color(0x95E11D48, true));
		g.fill(dragonHead);

		g.setColor(new Color(0xFFFF2222, true));
		g.fillRect(cx - 3, y + 9, 2, 2);
		g.fillRect(cx + 2, y + 9, 2, 2);

		// Tail.
		GeneralPath tail = new GeneralPath();
		tail.moveTo(cx - 2, cy + h / 6);
		tail.quadTo(x + 6, cy + h / 3, cx, y + h - 5);
		tail.quadTo(x + w - 6, cy + h / 3, cx + 2, cy + h / 6);
		tail.closePath();
		g.setColor(new Color(0x657F1D1D, true));
		g.fill(tail);
	}

	private static void paintVerticalText(Graphics2D g, int x, int y, int w, int h) {
		// The empty entry leaves a blank row between the two words.
		String[] letters ={ "G", "0", "D", "", "T", "E", "A", "M" };
		int cx = x + w / 2;
		// Font size is 17.5% of the face width but at least 7; at scale 32 that is 56.
		int fontSize =Math.max(7, Math.round(w * 0.175f));
		Font font =new Font(Font.SANS_SERIF, Font.BOLD, fontSize);
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();

		int totalLetters = letters.length;
		int availableHeight = h - 14;
		// Spreads the rows over h − 14 pixels. For h = 512, stepY = 498/8.3 = 60 and the first
		// baseline is y + 46.
		float stepY = availableHeight / (totalLetters + 0.3f);
		float startY = y + 10 + stepY * 0.6f;

		for (int i = 0; i < totalLetters; i++) {
			String ch = letters[i];
			if (ch.isEmpty()) {
				continue;
			}
			int charW = fm.stringWidth(ch);
			int drawX = cx - charW / 2;
			int drawY = Math.round(startY + (i * stepY));

			// Shadow offsets are drawn first, then a red outline, then the fill on top; the first
			// three letters are white and the rest pale pink.
			g.setColor(new Color(0x020204));
			g.drawString(ch, drawX + 1, drawY + 1);
			g.drawString(ch, drawX - 1, drawY + 1);
			g.drawString(ch, drawX, drawY + 1);

			g.setColor(new Color(0xDC2626));
			g.drawString(ch, drawX - 1, drawY);
			g.drawString(ch, drawX + 1, drawY);
			g.drawString(ch, drawX, drawY - 1);

			if (i < 3) {
				g.setColor(new Color(0xFFFFFF));
			} else {
				g.setColor(new Color(0xFFE4E6));
			}
			g.drawString(ch, drawX, drawY);
		}
	}

	public static void saveCapeToFile(File outputFile, int scale) throws IOException {
		// Creates any missing parent directories before writing; ImageIO.write can throw
		// IOException.
		if (outputFile.getParentFile() != null && !outputFile.getParentFile().exists()) {
			outputFile.getParentFile().mkdirs();
		}
		BufferedImage img = generateGodTeamCape(scale);
		ImageIO.write(img, "PNG", outputFile);
	}

	public static void main(String[] args) throws IOException {
		// Relative path, so the file lands under the current working directory.
		File out = new File("src/main/resources/assets/anotherviewconfig/textures/capes/god_team.png");
		saveCapeToFile(out, 32);
	}
}
