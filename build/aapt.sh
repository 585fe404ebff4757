#!/usr/bin/env bash
# Generates R (com.valmelia.booking, its .app and .core packages and the libraries' packages) and
# the resource package with Debian's aapt, and the settings Robolectric reads from the test class path.
set -euo pipefail
base=$1
t=$2
cd "$base"
work=$t/aar-main
res_args=(-S src/main/res)
while IFS= read -r dir; do [ -n "$dir" ] && res_args+=(-S "$dir"); done < "$work/res-dirs.txt"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $t/generated-sources/r
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.valmelia.booking \
  --extra-packages "com.valmelia.booking.app:com.valmelia.booking.core:$(cat $work/packages.txt)" \
  -J $t/generated-sources/r -F $t/resources.ap_
config=$t/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.valmelia.booking
PROPS
