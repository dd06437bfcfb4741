/*
 * Bundles four int identifiers, for a theme's colour, drawable, sign-out button drawable and
 * preview image, with a selection flag that the UI toggles. Instances are built either empty
 * through the no-argument constructor or fully through the four-argument one. Selection is kept
 * separate from the identifiers and changed only through setSelect.
 */
package com.obralix.email2018.data.entity;

public class ThemeObj {

    private int idColor;
    private int idDrawable;
    private int idDrawableSignOutButton;
    private int idPreview;
    /**
     * Defaults to false; no constructor sets it, so selection is only ever changed through
     * setSelect.
     */
    private boolean isSelect;

    /**
     * Leaves every identifier at 0 until the setters fill them.
     */
    public ThemeObj() {
    }

    public ThemeObj(final int idColor, final int idDrawable, final int idDrawableSignOutButton, final int idPreview) {
        this.idColor = idColor;
        this.idDrawable = idDrawable;
        this.idDrawableSignOutButton = idDrawableSignOutButton;
        this.idPreview = idPreview;
    }

    public int getIdColor() {
        return idColor;
    }

    public int getIdDrawable() {
        return idDrawable;
    }

    public int getIdDrawableSignOutButton() {
        return idDrawableSignOutButton;
    }

    public int getIdPreview() {
        return idPreview;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIdColor(final int idColor) {
        this.idColor = idColor;
    }

    public void setIdDrawable(final int idDrawable) {
        this.idDrawable = idDrawable;
    }

    public void setIdDrawableSignOutButton(final int idDrawableSignOutButton) {
        this.idDrawableSignOutButton = idDrawableSignOutButton;
    }

    public void setIdPreview(final int idPreview) {
        this.idPreview = idPreview;
    }

    public void setSelect(final boolean select) {
        isSelect = select;
    }
}
