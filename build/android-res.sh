#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (classes into target/classes, test-only ones into
# target/test-classes), links the app's and the AARs' resources with Debian's aapt (v1) into
# target/resources.ap_, and writes the app's R and one R class for each library package.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
gen=$t/generated-sources/android
work=$t/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$work" "$gen" "$t/classes" "$t/test-classes"

aars() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }

unpack() { # $1 aar file, $2 classes folder
  local name dir
  name=$(basename "$1" .aar); dir=$work/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir.tmp"; unzip -q -o "$1" -d "$dir.tmp"; mv "$dir.tmp" "$dir"
    if [ -d "$dir/res" ]; then # aapt v1 reads neither <id name=""/> nor format= on android: attrs
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
    fi
    python3 "$base/build/jetify.py" "$dir" # AARs written for the old support library
  fi
  if [ ! -f "$2/.aar-$name" ]; then
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
    touch "$2/.aar-$name"
  fi
}

main_aars=$(aars "$t/aars-main.txt")
for aar in $main_aars; do unpack "$aar" "$t/classes"; done
for aar in $(aars "$t/aars-test.txt"); do unpack "$aar" "$t/test-classes"; done

# Order the AARs' res folders: each library before the libraries it depends on (from the POMs).
edges=$t/aar-edges.txt; : > "$edges"
declare -A byga
for aar in $main_aars; do
  pom=${aar%.aar}.pom
  ga=$(awk '/<parent>/{p=1} /<\/parent>/{p=0} !p && /<groupId>/ && !g {gsub(/.*<groupId>|<\/groupId>.*/,""); g=$0}
            !p && /<artifactId>/ && !a {gsub(/.*<artifactId>|<\/artifactId>.*/,""); a=$0} END{print g":"a}' "$pom")
  [[ $ga == :* ]] && ga=$(awk '/<groupId>/{gsub(/.*<groupId>|<\/groupId>.*/,""); print; exit}' "$pom")$ga
  byga[$ga]=$(basename "$aar" .aar)
done
for aar in $main_aars; do
  name=$(basename "$aar" .aar); echo "$name $name" >> "$edges"
  awk '/<dependency>/{d=1;g="";a=""} d&&/<groupId>/{gsub(/.*<groupId>|<\/groupId>.*/,"");g=$0}
       d&&/<artifactId>/{gsub(/.*<artifactId>|<\/artifactId>.*/,"");a=$0} /<\/dependency>/{d=0; print g":"a}' "${aar%.aar}.pom" |
  while read -r dep; do [ -n "${byga[$dep]:-}" ] && echo "$name ${byga[$dep]}" >> "$edges" || true; done
done
res_args=(-S "$base/src/main/res")
for name in $(tsort "$edges"); do [ -d "$work/$name/res" ] && res_args+=(-S "$work/$name/res"); done

# aapt v1 wants every @+id declared in a values file before it is used as @id.
ids=$t/generated-res/values; mkdir -p "$ids"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$base/src/main/res" "$work"/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$ids/ids.xml"
res_args+=(-S "$t/generated-res")

aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" -J "$gen" --output-text-symbols "$t" -F "$t/resources.ap_"

# One R class for each library package, its names from the AAR's R.txt, the values from the app's.
for aar in $main_aars; do
  dir=$work/$(basename "$aar" .aar)
  [ -s "$dir/R.txt" ] || continue
  pkg=$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  out=$gen/${pkg//.//}; mkdir -p "$out"
  sort -s -k2,2 "$dir/R.txt" | awk -v pkg="$pkg" -v app="$t/R.txt" '
    BEGIN { while ((getline l < app) > 0) { split(l, f, " "); v = l; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[f[2] " " f[3]] = v }
            print "package " pkg ";\n\npublic final class R {" }
    { if ($2 != type) { if (type != "") print "  }"; type = $2; print "  public static final class " type " {" }
      v = val[$2 " " $3]; if (v == "") v = ($1 == "int[]") ? "{ }" : "0"
      print "    public static final " $1 " " $3 " = " v ";" }
    END { if (type != "") print "  }"; print "}" }' > "$out/R.java"
done
