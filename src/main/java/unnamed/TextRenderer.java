/*
 * Draws and measures text items: labels with an optional icon, editable fields with a caret and an
 * input-mode label, and lists whose size comes from their cells. Each paint method first paints
 * the background. Label painting then turns the alignment and icon position, both mirrored for
 * right-to-left items, into an origin. It sends the text through drawClippedText, which clips it
 * to the room available, shortens it with an ellipsis or moves its scroll offset. Measuring
 * methods add up icon, text and padding sizes into an ItemSize, and the listener callbacks start
 * or stop text scrolling as an item is activated or deactivated.
 */
package unnamed;

/**
 * As a ModeListener, the same instance reacts to activation changes; install, onActivated and
 * onDeactivated act only on events that are TextItem instances.
 */
public final class TextRenderer extends BaseRenderer implements ModeListener {
    /**
     * Gate read by install; while false, TextItem events are not given this renderer.
     */
    private boolean enabled = true;

    /**
     * Any event that is not a TextItem is ignored, as is every event while enabled is false.
     */
    public final void install(ModeEvent modeEvent) {
        if (enabled && modeEvent instanceof TextItem) {
            ((TextItem) modeEvent).setRenderer(this);
        }
    }

    /**
     * Uses the item's current, state-dependent icon, while paintText uses the base icon; both pass
     * no extra icon and state 0.
     */
    public final void paintItem(Canvas canvas, Item item) {
        paintLabel(canvas, item, item.getCurrentIcon(), null, 0);
    }

    public final void paintText(Canvas canvas, TextItem textItem) {
        paintLabel(canvas, textItem, textItem.getIcon(), null, 0);
    }

    public final void paintLines(Canvas canvas, EditableItem editableItem) {
        paintBackground(canvas, editableItem);
        int lineCount = editableItem.getLineCount();
        int clipX = canvas.getClipX();
        int clipY = canvas.getClipY();
        int clipWidth = canvas.getClipWidth();
        int clipHeight = canvas.getClipHeight();
        TextMetrics font = editableItem.getStyle().getFont();
        int lineHeight = font.getHeight();
        int alignment = editableItem.getAlignment();
        // Horizontal padding depends on the right-to-left flag; the top padding on the next line
        // does not.
        int left = editableItem.getStyle().getPadding(editableItem.isRightToLeft(), 1);
        int right = editableItem.getStyle().getPadding(editableItem.isRightToLeft(), 3);
        int top = editableItem.getStyle().getPadding(false, 0);
        boolean found = false;
        for (int line = 0; line < lineCount; line++) {
            int x = editableItem.getX() + left;
            int y = editableItem.getY() + top + (editableItem.getLineSpacing() + lineHeight) * line;
            // The visibility test uses the full item width, not the width left after padding.
            if (HitTester.intersects(x, y, editableItem.getWidth(), lineHeight, clipX, clipY, clipWidth, clipHeight)) {
                String lineText = editableItem.getLine(line);
                String shown = "";
                // 0x10000 marks a password field: every character is masked
                if ((editableItem.getConstraints() & 0x10000) != 0) {
                    // The masked string has one asterisk per character and is what gets measured
                    // below, so alignment follows the width actually drawn.
                    for (int i = 0; i < lineText.length(); i++) {
                        shown = new StringBuffer().append(shown).append("*").toString();
                    }
                } else {
                    shown = lineText;
                }
                // Alignment 3 ends the text at the right padding edge and 4 centres it in the
                // padded width; e.g. width 100, paddings 2 and 2, text 40 gives x += (100 - 2 - 2
                // - 40) / 2 = 28. Other values keep the left padding.
                switch (alignment) {
                    case 3:
                        x = editableItem.getX() + editableItem.getWidth() - right - font.measure(shown);
                        break;
                    case 4:
                        x += (editableItem.getWidth() - left - right - font.measure(shown)) / 2;
                        break;
                    default:
                        break;
                }
                canvas.drawString(shown, x, y);
                // Once a line has been drawn, the first clipped-out line after it ends the method.
                found = true;
            } else if (found) {
                // visible lines are contiguous, nothing more to draw
                return;
            }
        }
    }

    /**
     * Takes the largest of the normal, selected and disabled icons, so the size does not depend on
     * which one is shown; only the first entry decides whether the icon gap is added.
     */
    public final ItemSize getPreferredSize(Item item) {
        return computeSize(item, new Bitmap[]{item.getIcon(), item.getSelectedIcon(), item.getDisabledIcon()}, null);
    }

    public final ItemSize getPreferredSize(TextItem textItem) {
        return computeSize(textItem, new Bitmap[]{textItem.getIcon()}, null);
    }

    /**
     * The icon box is the maximum over all non-null icons. Text is then combined with it along the
     * axis that the icon position gives, the gap is added, and padding is applied to each non-zero
     * dimension.
     */
    private static ItemSize computeSize(TextItem textItem, Bitmap[] icons, Bitmap extraIcon) {
        int width = 0;
        int height = 0;
        NamedPayload style = textItem.getStyle();
        int gap = textItem.getIconGap();
        for (int i = 0; i < icons.length; i++) {
            Bitmap icon = icons[i];
            if (icon != null) {
                width = Math.max(width, icon.getWidth());
                height = Math.max(height, icon.getHeight());
            }
        }
        String text = textItem.getText();
        TextMetrics font = style.getFont();
        // A missing font is reported on standard output and replaced by the default, so measuring
        // still returns a size.
        if (font == null) {
            System.out.println(new StringBuffer().append("Missing font for ").append(textItem).toString());
            font = TextMetrics.getDefault();
        }
        if (text != null && text.length() > 0) {
            // Positions 0 and 2 stack icon and text, so heights add and width is the maximum; 1
            // and 3 put them side by side, so widths add. E.g. icon 16x16 and text 40x12 at
            // position 3 give 56x16, then 60x16 after a gap of 4.
            switch (textItem.getIconPosition()) {
                case 0:
                case 2:
                    width = Math.max(width, font.measure(text));
                    height += font.getHeight();
                    break;
                case 1:
                case 3:
                    width += font.measure(text);
                    height = Math.max(height, font.getHeight());
                    break;
                default:
                    break;
            }
        }
        // The gap is added only when both the first icon and non-empty text are present.
        if (icons[0] != null && text != null && text.length() > 0) {
            switch (textItem.getIconPosition()) {
                case 0:
                case 2:
                    height += gap;
                    break;
                case 1:
                case 3:
                    width += gap;
                    break;
                default:
                    break;
            }
        }
        // Padding goes only on non-zero dimensions, so an item with no icon and no text measures
        // 0x0.
        if (height != 0) {
            height += style.getPadding(false, 0) + style.getPadding(false, 2);
        }
        if (width != 0) {
            width += style.getPadding(textItem.isRightToLeft(), 3) + style.getPadding(textItem.isRightToLeft(), 1);
        }
        return new ItemSize(width, height);
    }

    /**
     * Estimates a list's size from its cells. The first row gets the larger focused cell size,
     * each later row the plain cell height plus the list spacing, and list padding goes around the
     * whole.
     */
    public final ItemSize measureList(ItemList itemList) {
        int width = 0;
        int height = 0;
        ItemModel model = itemList.getModel();
        // Clamps a negative model size to zero so the row arithmetic below cannot go negative.
        int rowCount = Math.max(model.size(), 0);
        Object selected = null;
        NamedPayload cellStyle = null;
        NamedPayload focusedStyle;
        int focusedHeight;
        int focusedWidth;
        if (selected != null) {
            ItemSource source = itemList.getItemSource();
            ModeEvent cell = source.getCell(selected, 0, false);
            height = cell.getPreferredHeight();
            width = cell.getPreferredWidth();
            cellStyle = cell.getStyle();
            ModeEvent focusedCell = source.getCell(selected, 0, true);
            focusedStyle = focusedCell.getStyle();
            focusedHeight = Math.max(height, focusedCell.getPreferredHeight());
            focusedWidth = Math.max(width, focusedCell.getPreferredWidth());
        } else {
            // measure at most five rows
            int measuredRows = Math.min(5, rowCount);
            Object fallback = null;
            if (model.size() > 0 && fallback == null) {
                fallback = model.get(0);
            }
            ItemSource source = itemList.getItemSource();
            for (int i = 0; i < measuredRows; i++) {
                Object value;
                if (i < model.size()) {
                    value = model.get(i);
                } else {
                    value = fallback;
                }
                // Cells are requested unfocused with their row index; height and width are maxima
                // over the measured rows, and the style kept is the last cell's.
                ModeEvent cell = source.getCell(value, i, false);
                cellStyle = cell.getStyle();
                height = Math.max(height, cell.getPreferredHeight());
                width = Math.max(width, cell.getPreferredWidth());
            }
            focusedStyle = cellStyle;
            focusedHeight = height;
            focusedWidth = width;
            // The focused size comes from the first element's focused cell and is never smaller
            // than the plain size.
            if (model.size() > 0) {
                ModeEvent focusedCell = source.getCell(model.get(0), 0, true);
                focusedHeight = Math.max(height, focusedCell.getPreferredHeight());
                focusedWidth = Math.max(width, focusedCell.getPreferredWidth());
                focusedStyle = focusedCell.getStyle();
            }
        }
        // Margins are added only after at least one cell was measured, which needs a non-empty
        // model.
        if (cellStyle != null) {
            focusedWidth += focusedStyle.getMargin(false, 1) + focusedStyle.getMargin(false, 3);
            focusedHeight += focusedStyle.getMargin(false, 0) + focusedStyle.getMargin(false, 2);
            width += cellStyle.getMargin(false, 1) + cellStyle.getMargin(false, 3);
            height += cellStyle.getMargin(false, 0) + cellStyle.getMargin(false, 2);
        }
        NamedPayload style = itemList.getStyle();
        int vertical = style.getPadding(false, 0) + style.getPadding(false, 2);
        int horizontal = style.getPadding(false, 3) + style.getPadding(false, 1);
        // An empty list is just its padding.
        if (rowCount == 0) {
            return new ItemSize(horizontal, vertical);
        }
        if (0 > 1) {
            int labelWidth = itemList.getStyle().getFont().getHeight() + 2;
            return new ItemSize(labelWidth + focusedWidth + horizontal, focusedHeight + vertical);
        }
        // E.g. focused height 20, cell height 18, spacing 2, 4 rows and vertical padding 4 give 20
        // + (18 + 2) * 3 + 4 = 84.
        return new ItemSize(focusedWidth + horizontal, focusedHeight + (height + itemList.getSpacing()) * (rowCount - 1) + vertical);
    }

    /**
     * Width mode 1 measures the current text, any other mode measures the sample glyph once per
     * column. Height comes from configured rows or the current line count, and padding is added on
     * all four sides.
     */
    public final ItemSize measureItem(EditableItem editableItem, boolean useRows) {
        TextMetrics font = editableItem.getStyle().getFont();
        int width;
        if (editableItem.getWidthMode() == 1) {
            width = font.measure(editableItem.getText());
        } else {
            width = font.measure(EditableItem.getSampleGlyph()) * editableItem.getColumns();
        }
        int rows;
        // getPreferredSize passes true, so preferred sizes follow the configured rows, not the
        // text currently entered.
        if (useRows) {
            rows = editableItem.getRows();
        } else {
            rows = editableItem.getLineCount();
        }
        int linesHeight = (font.getHeight() + editableItem.getLineSpacing()) * rows;
        int columns = editableItem.getColumns();
        String sample = "";
        for (int i = 0; i < columns; i++) {
            sample = new StringBuffer().append(sample).append(EditableItem.getSampleGlyph()).toString();
        }
        // The column sample is also measured as one string, and the wider of the two widths is
        // kept.
        if (columns > 0) {
            width = Math.max(width, font.measure(sample));
        }
        // Keeps the height at least rows full font heights even if line spacing is negative; e.g.
        // height 12, spacing 2, 3 rows give 42.
        int height = Math.max(linesHeight, rows * font.getHeight());
        return new ItemSize(width + editableItem.getStyle().getPadding(false, 3) + editableItem.getStyle().getPadding(false, 1), height + editableItem.getStyle().getPadding(false, 0) + editableItem.getStyle().getPadding(false, 2));
    }

    // swaps left (1) and right (3) for right-to-left components
    private static int mirrorAlignment(ModeEvent modeEvent, int alignment) {
        // Applied to both the text alignment and the icon position, so a right-to-left label
        // mirrors its icon placement too.
        if (modeEvent.isRightToLeft()) {
            switch (alignment) {
                case 1:
                    return 3;
                case 3:
                    return 1;
                default:
                    break;
            }
        }
        return alignment;
    }

    /**
     * Finds the content origin inside the padding, moves it for alignment, works out how much
     * width the text may use, then draws icon and text in the order the icon position gives.
     */
    private void paintLabel(Canvas canvas, TextItem textItem, Bitmap icon, Bitmap extraIcon, int state) {
        paintBackground(canvas, textItem);
        int gap = textItem.getIconGap();
        String text = textItem.getText();
        NamedPayload style = textItem.getStyle();
        int left = style.getPadding(textItem.isRightToLeft(), 1);
        int right = style.getPadding(textItem.isRightToLeft(), 3);
        TextMetrics font = style.getFont();
        int textHeight = 0;
        // Null text counts as empty; textHeight then stays 0, so no text height is reserved when
        // centring.
        if (text == null) {
            text = "";
        }
        if (text.length() > 0) {
            textHeight = font.getHeight();
        }
        int x = textItem.getX() + textItem.getStyle().getPadding(textItem.isRightToLeft(), 1);
        int y = textItem.getY() + textItem.getStyle().getPadding(false, 0);
        int alignment = mirrorAlignment(textItem, textItem.getAlignment());
        int iconPosition = mirrorAlignment(textItem, textItem.getIconPosition());
        // Alignment 1 moves only y, centring the content vertically; e.g. height 50, paddings 2
        // and 2, icon 16, gap 4 and text 12 stacked give y += (50 - 36) / 2 = 7.
        if (alignment == 1) {
            switch (iconPosition) {
                case 0:
                case 2:
                    y += (textItem.getHeight() - (textItem.getStyle().getPadding(false, 0) + textItem.getStyle().getPadding(false, 2) + (icon != null ? icon.getHeight() + gap : 0) + textHeight)) / 2;
                    break;
                case 1:
                case 3:
                    y += (textItem.getHeight() - (textItem.getStyle().getPadding(false, 0) + textItem.getStyle().getPadding(false, 2) + Math.max(icon != null ? icon.getHeight() : 0, textHeight))) / 2;
                    break;
                default:
                    break;
            }
        } else if (alignment == 4) {
            switch (iconPosition) {
                case 0:
                case 2:
                    x = Math.max(x + (textItem.getWidth() - (left + 0 + right + Math.max(icon != null ? icon.getWidth() + textItem.getIconGap() : 0, font.measure(text)))) / 2, textItem.getX() + left);
                    y += (textItem.getHeight() - (style.getPadding(false, 0) + style.getPadding(false, 2) + (icon != null ? icon.getHeight() + gap : 0) + textHeight)) / 2;
                    break;
                case 1:
                case 3:
                    x = Math.max(x + (textItem.getWidth() - (left + 0 + right + (icon != null ? icon.getWidth() + textItem.getIconGap() : 0) + font.measure(text))) / 2, textItem.getX() + left);
                    y += (textItem.getHeight() - (style.getPadding(false, 0) + style.getPadding(false, 2) + Math.max(icon != null ? icon.getHeight() : 0, textHeight))) / 2;
                    break;
                default:
                    break;
            }
        } else if (alignment == 3) {
            switch (iconPosition) {
                case 0:
                case 2:
                    x = Math.max(textItem.getX() + textItem.getWidth() - right - Math.max(icon != null ? icon.getWidth() : 0, font.measure(text)), textItem.getX() + left);
                    y += (textItem.getHeight() - (style.getPadding(false, 0) + style.getPadding(false, 2) + (icon != null ? icon.getHeight() + gap : 0) + textHeight)) / 2;
                    break;
                case 1:
                case 3: {
                    int alignedX = textItem.getX() + textItem.getWidth() - right - ((icon != null ? icon.getWidth() + gap : 0) + font.measure(text));
                    if (textItem.isRightToLeft()) {
                        x = Math.max(alignedX, textItem.getX() + left);
                    } else {
                        x = Math.max(alignedX, textItem.getX() + left);
                    }
                    y += (textItem.getHeight() - (style.getPadding(false, 0) + style.getPadding(false, 2) + Math.max(icon != null ? icon.getHeight() : 0, textHeight))) / 2;
                    break;
                }
                default:
                    break;
            }
        }
        // Text width is the item width less both paddings, less the icon width when icon and text
        // sit side by side.
        int available = textItem.getWidth() - style.getPadding(false, 3) - style.getPadding(false, 1);
        if (icon != null && (iconPosition == 3 || iconPosition == 1)) {
            available -= icon.getWidth();
        }
        // Without an icon only the text is drawn, at the aligned origin.
        if (icon == null) {
            drawClippedText(canvas, textItem, text, x, y, available);
            return;
        }
        int measure = textItem.getStyle().getFont().measure(text);
        int iconWidth = icon.getWidth();
        int iconHeight = icon.getHeight();
        // After mirroring, 0 puts text above the icon, 1 text then icon to its right, 2 icon above
        // text, and 3 icon then text.
        switch (iconPosition) {
            case 0: {
                // A wider icon gets the text centred over it; otherwise the icon is centred under
                // the text's clipped width, e.g. text 60, available 50, icon 20 give offset (50 -
                // 20) / 2 = 15.
                if (iconWidth > measure) {
                    drawClippedText(canvas, textItem, text, x + (iconWidth - measure) / 2, y, available);
                    canvas.drawBitmap(icon, x, y + textHeight + gap);
                    return;
                }
                int offset = (Math.min(measure, available) - iconWidth) / 2;
                drawClippedText(canvas, textItem, text, x, y, available);
                canvas.drawBitmap(icon, x + offset, y + textHeight + gap);
                break;
            }
            case 1: {
                if (iconHeight > textHeight) {
                    // A taller icon gets the text placed vertically inside its height; the
                    // returned drawn width then places the icon after the text and gap.
                    canvas.drawBitmap(icon, x + drawAlignedText(canvas, textItem, text, x, y, (iconHeight - textHeight) / 2, iconHeight, available, textHeight, 0) + gap, y);
                    return;
                }
                int offset = (textHeight - iconHeight) / 2;
                canvas.drawBitmap(icon, x + drawClippedText(canvas, textItem, text, x, y, available) + gap, y + offset);
                return;
            }
            case 2: {
                if (iconWidth > measure) {
                    int offset = (iconWidth - measure) / 2;
                    canvas.drawBitmap(icon, x, y);
                    drawClippedText(canvas, textItem, text, x + offset, y + iconHeight + gap, available);
                    return;
                }
                canvas.drawBitmap(icon, x + (Math.min(measure, available) - iconWidth) / 2, y);
                drawClippedText(canvas, textItem, text, x, y + iconHeight + gap, available);
                return;
            }
            case 3: {
                if (iconHeight > textHeight) {
                    int offset = (iconHeight - textHeight) / 2;
                    canvas.drawBitmap(icon, x, y);
                    drawAlignedText(canvas, textItem, text, x + iconWidth + gap, y, offset, iconHeight, available, textHeight, 0);
                    return;
                }
                canvas.drawBitmap(icon, x, y + (textHeight - iconHeight) / 2);
                drawClippedText(canvas, textItem, text, x + iconWidth + gap, y, available);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Vertical alignment 0 puts the text at the top of the box and 4 centres it by halving each
     * height; other values use the caller's offset. E.g. box 20 and text 13 give 10 - 6 = 4 for
     * centring but (20 - 13) / 2 = 3 for the offset.
     */
    private int drawAlignedText(Canvas canvas, TextItem textItem, String text, int x, int y, int offset, int boxHeight, int width, int textHeight, int unused) {
        switch (textItem.getVerticalAlignment()) {
            case 0:
                return drawClippedText(canvas, textItem, text, x, y, width);
            case 4:
                return drawClippedText(canvas, textItem, text, x, y + boxHeight / 2 - textHeight / 2, width);
            default:
                return drawClippedText(canvas, textItem, text, x, y + offset, width);
        }
    }

    /**
     * Narrows the clip to the text column and updates the scroll offset. It then shortens text
     * that does not fit, draws at x plus the offset, restores the clip and returns the width
     * drawn.
     */
    private int drawClippedText(Canvas canvas, TextItem textItem, String text, int x, int y, int width) {
        NamedPayload style = textItem.getStyle();
        int clipX = canvas.getClipX();
        int clipY = canvas.getClipY();
        int clipWidth = canvas.getClipWidth();
        int clipHeight = canvas.getClipHeight();
        // Only the horizontal extent changes; the vertical clip is kept so ascenders and
        // descenders are not cut.
        canvas.setClip(x, clipY, width, clipHeight);
        // wrap the scroll offset around once the text has scrolled out of view
        if (textItem.isScrolling()) {
            // An offset past the right edge jumps to just before the left side, and text gone
            // wholly off the left restarts at the right edge; e.g. width 80, text 120, offset -121
            // resets to 80.
            if (textItem.getScrollOffset() > 0) {
                if (textItem.getScrollOffset() > width) {
                    textItem.setScrollOffset(x - textItem.getX() - style.getFont().measure(text));
                }
            } else if (textItem.getScrollOffset() + style.getFont().measure(text) < 0) {
                textItem.setScrollOffset(width);
            }
        }
        TextMetrics font = textItem.getStyle().getFont();
        int textWidth;
        // Shortening happens only for text wider than a positive width, and scrolling
        // left-to-right text is left whole so it can scroll.
        if ((!textItem.isScrolling() || textItem.isRightToLeft()) && (textWidth = font.measure(text)) > width && width > 0) {
            // Right-to-left text draws the ellipsis at the left, narrows the clip to exclude it,
            // and moves x so the text's end meets the right edge; e.g. text 120 in width 80 moves
            // x left by 40.
            if (textItem.isRightToLeft()) {
                if (!textItem.isScrolling() && textItem.usesEllipsis()) {
                    String ellipsis = "...";
                    int ellipsisWidth = font.measure(ellipsis);
                    canvas.drawString(ellipsis, textItem.getScrollOffset() + x, y);
                    canvas.setClip(ellipsisWidth + textItem.getScrollOffset() + x, y, width - ellipsisWidth, font.getHeight());
                }
                x = x - textWidth + width;
            } else if (textItem.usesEllipsis()) {
                String ellipsis = "...";
                int count = 1;
                // The loop stops at the first count where both count 'W' widths and the first
                // count characters reach the room left for the ellipsis; count - 1 characters are
                // then kept.
                int charWidth = font.measure('W');
                int ellipsisWidth = font.measure(ellipsis);
                // find how many characters fit in front of the ellipsis
                while (count * charWidth < width - ellipsisWidth || font.measure(text, 0, Math.min(text.length(), count)) < width - ellipsisWidth) {
                    count++;
                }
                text = new StringBuffer().append(text.substring(0, count - 1)).append(ellipsis).toString();
            }
        }
        canvas.drawString(text, textItem.getScrollOffset() + x, y);
        // Capped at the column width; callers use this value to place an icon after the text.
        int drawnWidth = Math.min(font.measure(text), width);
        canvas.setClip(clipX, clipY, clipWidth, clipHeight);
        return drawnWidth;
    }

    /**
     * Returns the text a caret is measured against: the whole text for single-line items,
     * otherwise the caret's line. Password masking is then applied.
     */
    private static String getVisibleText(EditableItem editableItem) {
        String text = editableItem.getText();
        String line = text;
        if (!editableItem.isSingleLine()) {
            line = editableItem.getLine(editableItem.getCaretLine());
            // Puts back the newline or space that follows the line in the full text, when one is
            // there, since that character is not part of the line.
            if (editableItem.getLineStart() + line.length() < text.length()) {
                char charAt = text.charAt(editableItem.getLineStart() + line.length());
                if (charAt == '\n') {
                    line = new StringBuffer().append(line).append("\n").toString();
                } else if (charAt == ' ') {
                    line = new StringBuffer().append(line).append(" ").toString();
                }
            }
        }
        String shown = line;
        // With revealLastChar set, every character but the last is masked, e.g. "abc" shows as
        // "**c"; otherwise all are masked.
        if ((editableItem.getConstraints() & 0x10000) != 0) {
            shown = "";
            if (editableItem.revealLastChar()) {
                if (line.length() > 0) {
                    for (int i = 0; i < line.length() - 1; i++) {
                        shown = new StringBuffer().append(shown).append("*").toString();
                    }
                    shown = new StringBuffer().append(shown).append(line.charAt(line.length() - 1)).toString();
                }
            } else {
                for (int i = 0; i < line.length(); i++) {
                    shown = new StringBuffer().append(shown).append("*").toString();
                }
            }
        }
        return shown;
    }

    /**
     * Single-line items draw one string at the top padding, shifted to keep the caret in view;
     * multi-line items go through paintLines. The input-mode label is then drawn over a highlight
     * box.
     */
    public final void paintEditable(Canvas canvas, EditableItem editableItem) {
        paintBackground(canvas, editableItem);
        String text = getVisibleText(editableItem);
        NamedPayload style = editableItem.getStyle();
        int textShift = 0;
        int caretPosition = editableItem.getCaretPosition();
        TextMetrics font = editableItem.getStyle().getFont();
        int alignment = editableItem.getAlignment();
        String label = editableItem.getInputModeLabel();
        int labelWidth = font.measure(label);
        // A label hidden for this item or by the global EventQueue setting gets width 0, which
        // also stops it being drawn at the end.
        if (editableItem.isInputModeLabelHidden() || EventQueue.getInstance().isLabelHidden()) {
            label = "";
            labelWidth = 0;
        }
        if (editableItem.isSingleLine()) {
            int textX;
            // Alignment 1 anchors the text at the left padding; it is shifted only when the caret
            // is past position 0.
            if (alignment == 1) {
                if (caretPosition > 0) {
                    int caretOffset = font.measure(text.substring(0, Math.min(text.length(), caretPosition)));
                    int caretX = editableItem.getX() + style.getPadding(editableItem.isRightToLeft(), 1) + caretOffset;
                    // A single input mode reserves no label room, and the zero width also stops
                    // the label being drawn below.
                    if (labelWidth > 0 && editableItem.getInputModes() != null && editableItem.getInputModes().length == 1) {
                        labelWidth = 0;
                    }
                    // The shift loop steps one pixel at a time while the caret stays past the room
                    // limit, for example width 100, no label, padding 2 and caretOffset 110 end at
                    // textShift -15, since -15 + 110 < 96. It runs only for scrollable items wider
                    // than two font heights.
                    if (editableItem.isScrollable() && editableItem.getWidth() > font.getHeight() << 1 && caretX >= editableItem.getWidth() - labelWidth - style.getPadding(editableItem.isRightToLeft(), 1)) {
                        // shift the text left until the caret fits
                        for (; textShift + caretOffset >= editableItem.getWidth() - labelWidth - (style.getPadding(editableItem.isRightToLeft(), 1) << 1); textShift--) {
                        }
                    }
                }
                textX = editableItem.getX() + textShift + style.getPadding(editableItem.isRightToLeft(), 1);
            } else {
                // Other alignments anchor the text's end at the right padding, then shift it so
                // the caret stays between the label's right edge and the right padding.
                int shift = 0;
                int caretX = getCaretX(editableItem);
                int minX = editableItem.getX() + style.getPadding(false, 1) + labelWidth;
                int maxX = editableItem.getX() + editableItem.getWidth() - style.getPadding(false, 3);
                if (caretX < minX) {
                    shift = minX - caretX;
                } else if (caretX > maxX) {
                    shift = maxX - caretX;
                }
                textX = editableItem.getX() + editableItem.getWidth() - style.getPadding(false, 3) - font.measure(text) + shift;
            }
            canvas.drawString(text, textX, editableItem.getY() + style.getPadding(false, 0));
        } else {
            paintLines(canvas, editableItem);
        }
        // The label is drawn only when it has width, there are several input modes, the item is
        // active and the label is narrower than half the item.
        if (labelWidth <= 0 || editableItem.getInputModes() == null || editableItem.getInputModes().length <= 1 || !editableItem.isActive() || editableItem.getWidth() / 2 <= labelWidth) {
            return;
        }
        int labelX = editableItem.getX() + style.getPadding(editableItem.isRightToLeft(), 1);
        // Position 1 for left-to-right items or 3 for right-to-left items moves the label to the
        // right padding edge.
        if (!editableItem.isRightToLeft() && editableItem.getLabelPosition() == 1 || editableItem.isRightToLeft() && editableItem.getLabelPosition() == 3) {
            labelX = labelX + editableItem.getWidth() - labelWidth - style.getPadding(false, 3) - style.getPadding(false, 1);
        }
        canvas.setColor(style.getHighlightColor());
        // The label sits on the bottom text row inside the bottom padding, moved by the item's
        // vertical scroll.
        int labelY = editableItem.getY() + editableItem.getScrollY() + editableItem.getHeight() - style.getPadding(false, 2) - font.getHeight();
        canvas.fillRect(labelX, labelY, labelWidth, font.getHeight(), (byte) -116);
        // Restores the style colour after the highlight fill so the label text is drawn in the
        // normal colour.
        canvas.setColor(style.getColor());
        canvas.drawString(label, labelX, labelY);
    }

    /**
     * Gives the caret's x position to match how paintEditable places the text: right-anchored for
     * alignment 3, otherwise left-anchored with the same pixel-by-pixel shift.
     */
    private int getCaretX(EditableItem editableItem) {
        NamedPayload style = editableItem.getStyle();
        TextMetrics font = style.getFont();
        String text = getVisibleText(editableItem);
        int labelWidth = font.measure(editableItem.getInputModeLabel());
        // as in paintEditable: a single input mode shows no label
        if (editableItem.isInputModeLabelHidden() || EventQueue.getInstance().isLabelHidden() || editableItem.getInputModes() != null && editableItem.getInputModes().length == 1) {
            labelWidth = 0;
        }
        int caretOffset = 0;
        int caretPosition = editableItem.getCaretPosition();
        int shift = 0;
        int x;
        if (editableItem.getAlignment() == 3) {
            // With bidi on, the caret maps through the visual index of the character before it; -1
            // puts the caret after the whole text.
            if (EventQueue.getInstance().isBidiEnabled()) {
                int index = EventQueue.getInstance().getVisualIndex(text, caretPosition - 1);
                if (index == -1) {
                    caretOffset = font.measure(text);
                } else {
                    text = EventQueue.getInstance().reorder(text);
                    char charAt = text.charAt(index);
                    // The caret moves past a left-to-right, non-space character so it sits after
                    // that character in the reordered text.
                    if (!EventQueue.getInstance().isRightToLeft(charAt) && charAt != ' ') {
                        index++;
                    }
                    caretOffset = font.measure(text.substring(0, index));
                }
            } else if (caretPosition > 0) {
                caretOffset = font.measure(text.substring(0, Math.min(text.length(), caretPosition)));
            }
            // Right anchoring: the caret offset counts from where the text's start lands once its
            // end meets the padding edge.
            x = editableItem.getX() + editableItem.getWidth() - style.getPadding(editableItem.isRightToLeft(), 1) - font.measure(text) + caretOffset;
            shift = 0;
        } else {
            if (caretPosition > 0) {
                caretOffset = font.measure(text.substring(0, Math.min(text.length(), caretPosition)));
            }
            x = editableItem.getX() + style.getPadding(editableItem.isRightToLeft(), 1) + caretOffset;
            // Only single-line items are shifted; the limit here takes off both side paddings, the
            // label width and the caret offset.
            if (editableItem.isSingleLine() && editableItem.getWidth() > font.getHeight() << 1 && x >= editableItem.getWidth() - labelWidth - style.getPadding(editableItem.isRightToLeft(), 1)) {
                for (; shift + caretOffset >= editableItem.getWidth() - labelWidth - style.getPadding(false, 1) - style.getPadding(false, 3); shift--) {
                }
            }
        }
        return x + shift;
    }

    /**
     * Uses the configured row count, not the current line count.
     */
    public final ItemSize getPreferredSize(EditableItem editableItem) {
        return measureItem(editableItem, true);
    }

    /**
     * Draws the caret as a vertical line one font height tall on the caret's line, in the
     * highlight colour. The canvas colour is saved first and put back afterwards.
     */
    public final void paintCaret(Canvas canvas, EditableItem editableItem) {
        NamedPayload style = editableItem.getStyle();
        TextMetrics font = style.getFont();
        int y = editableItem.getY() + style.getPadding(false, 0) + editableItem.getCaretLine() * (editableItem.getLineSpacing() + font.getHeight());
        int caretX = getCaretX(editableItem);
        int alignment = editableItem.getAlignment();
        int shift = 0;
        // Matches paintEditable's right-aligned clamp so the caret never falls over the input-mode
        // label.
        if (alignment == 3) {
            int labelWidth = font.measure(editableItem.getInputModeLabel());
            int minX = editableItem.getX() + style.getPadding(false, 1) + labelWidth;
            if (caretX < minX) {
                shift = minX - caretX;
            }
        }
        int color = canvas.getColor();
        canvas.setColor(style.getHighlightColor());
        canvas.drawLine(caretX + shift, y, caretX + shift, y + font.getHeight());
        canvas.setColor(color);
    }

    /**
     * Scrolling starts only for scroll-enabled items whose text overflows, using the ticker delay.
     */
    public final void onActivated(ModeEvent modeEvent) {
        TextItem textItem;
        if (modeEvent instanceof TextItem && (textItem = (TextItem) modeEvent).isScrollEnabled() && textItem.isOverflowing()) {
            textItem.startScrolling(tickerDelay(), true);
        }
    }

    /**
     * Only an item that is scrolling is told to stop.
     */
    public final void onDeactivated(ModeEvent modeEvent) {
        TextItem textItem;
        if (modeEvent instanceof TextItem && (textItem = (TextItem) modeEvent).isScrolling()) {
            textItem.stopScrolling();
        }
    }
}
