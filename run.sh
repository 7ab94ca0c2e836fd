#!/bin/bash
# After mvn package, on a display: starts the Eclipse workbench with the plug-in on the workspace given
# (or target/workspace), or with "test" runs the tests in it on a fresh workspace.
set -e
cd "$(dirname "$0")"
t=$PWD/target; b=$t/bundles; ws=${1:-$t/workspace}; plugins=$(ls $t/com.privavik.eclipse.examples-*.jar)
if [ "$1" = test ]; then ws=$t/test-workspace; rm -rf $ws; else plugins=$(ls $plugins | grep -v tests.jar); fi

# plain jars get the OSGi headers they lack, under the names the bundles require
for f in $b/*.jar; do
	unzip -p $f META-INF/MANIFEST.MF 2>/dev/null | grep -q Bundle-SymbolicName && continue
	n=$(basename $f .jar); v=${n##*-}; n=${n%-*}
	case $n in jsch) n=com.jcraft.jsch;; batik-css) n=org.apache.batik.css;; junit) n=org.junit;; esac
	p=$(unzip -Z1 $f | grep '\.class$' | sed 's|/[^/]*$||' | sort -u | tr / . | sed "s/$/;version=$v/" | paste -sd,)
	{ echo "Bundle-ManifestVersion: 2"; echo "Bundle-SymbolicName: $n"; echo "Bundle-Version: $v"
		echo "DynamicImport-Package: *"; [ -z "$p" ] || echo "Export-Package: $p" | fold -w 70 | sed '1!s/^/ /'; } > $t/headers
	jar ufm $f $t/headers
done

c=$t/configuration; rm -rf $c; mkdir -p $c
for f in $b/*.jar $plugins; do
	case $(basename $f) in
	org.eclipse.osgi-*) continue;;
	org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*|org.apache.aries.spifly*) s=@2:start;;
	org.eclipse.core.runtime-*) s=@start;;
	*) s=;;
	esac
	echo "reference:file:$f$s"
done | paste -sd, | sed 's/^/osgi.bundles=/' > $c/config.ini
echo "osgi.bundles.defaultStartLevel=4" >> $c/config.ini

# the vendor's hosts are this machine (stubs/)
echo "127.0.0.1 localhost examples.vendor.example $(hostname)" > $t/hosts
eclipse=(java -Djdk.net.hosts.file=$t/hosts -jar $b/org.eclipse.osgi-*.jar -configuration $c -data $ws
	-application org.eclipse.ui.ide.workbench -pluginCustomization $PWD/stubs/customization.ini -consoleLog)
if [ "$1" != test ]; then exec "${eclipse[@]}"; fi
timeout 900 "${eclipse[@]}" 2>&1 | tee $t/test.log
grep -qE '^[0-9]+ passed, 0 failed$' $t/test.log
