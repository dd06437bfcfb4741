#!/usr/bin/env python3
"""Points an unpacked AAR written for the old support library at the AndroidX classes.

Usage: jetify.py <unpacked aar folder>. Rewrites classes.jar (the names in each class file's
constant pool) and the res XML (view tags) in place, using the table below: only the support
classes that the project's AARs use.
"""
import io, os, struct, sys, zipfile

MAP = [
    ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
    ("android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"),
    ("android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"),
    ("android/support/v7/widget/AppCompatEditText", "androidx/appcompat/widget/AppCompatEditText"),
    ("android/support/v7/widget/AppCompatCheckBox", "androidx/appcompat/widget/AppCompatCheckBox"),
    ("android/support/v7/widget/AppCompatRadioButton", "androidx/appcompat/widget/AppCompatRadioButton"),
    ("android/support/v7/widget/TintTypedArray", "androidx/appcompat/widget/TintTypedArray"),
    ("android/support/v4/content/res/ResourcesCompat", "androidx/core/content/res/ResourcesCompat"),
    ("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
    ("android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"),
    ("android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"),
    ("android/support/v4/graphics/ColorUtils", "androidx/core/graphics/ColorUtils"),
    ("android/support/v4/view/animation/PathInterpolatorCompat", "androidx/core/view/animation/PathInterpolatorCompat"),
    ("android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"),
    ("android/support/v4/view/GravityCompat", "androidx/core/view/GravityCompat"),
    ("android/support/v4/widget/ViewDragHelper", "androidx/customview/widget/ViewDragHelper"),
    ("android/support/v4/widget/SimpleCursorAdapter", "androidx/cursoradapter/widget/SimpleCursorAdapter"),
    ("android/support/v4/widget/CursorAdapter", "androidx/cursoradapter/widget/CursorAdapter"),
    ("android/support/annotation/", "androidx/annotation/"),
]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rename(data, pairs):
    for old, new in pairs:
        data = data.replace(old, new)
    return data


def jetify_class(data):
    pairs = [(o.encode(), n.encode()) for o, n in MAP]
    count = struct.unpack(">H", data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = rename(data[pos + 3:pos + 3 + length], pairs)
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            pos += 3 + length
        else:
            out.append(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
            i += 1 if tag in (5, 6) else 0
        i += 1
    out.append(data[pos:])
    return b"".join(out)


def main(folder):
    jar = os.path.join(folder, "classes.jar")
    if os.path.isfile(jar):
        buf, changed = io.BytesIO(), False
        with zipfile.ZipFile(jar) as src, zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as dst:
            for item in src.infolist():
                data = src.read(item.filename)
                if item.filename.endswith(".class") and b"android/support/" in data:
                    new = jetify_class(data)
                    changed = changed or new != data
                    data = new
                dst.writestr(item, data)
        if changed:
            with open(jar, "wb") as f:
                f.write(buf.getvalue())
    dotted = [(o.replace("/", ".").encode(), n.replace("/", ".").encode()) for o, n in MAP]
    for root, _, files in os.walk(os.path.join(folder, "res")):
        for name in files:
            if name.endswith(".xml"):
                path = os.path.join(root, name)
                with open(path, "rb") as f:
                    data = f.read()
                new = rename(data, dotted)
                if new != data:
                    with open(path, "wb") as f:
                        f.write(new)


if __name__ == "__main__":
    main(sys.argv[1])
