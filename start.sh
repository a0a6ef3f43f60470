#!/usr/bin/env bash
# Builds the jar, writes the sample sites' index files, serves sample/site on 127.0.0.1:8123 and
# runs the applet in IcedTea-Web's javaws (under Xvfb when there is no display). Extra arguments
# go to javaws, e.g. ./start.sh -param DISPLAYTYPE=WINDOWED
set -eu
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
# The index writer stand-in (stubs/, compiled with the tests) writes each sample site's index files.
for site in sample/site/site1 sample/site/site2; do
  java -cp target/classes:target/test-classes indexer.IndexWriter "$site" "$site" "http://127.0.0.1:8123/${site#sample/site/}/"
done
cp target/sitesurfer.jar sample/site/
( cd sample/site && exec python3 -m http.server 8123 --bind 127.0.0.1 >/dev/null 2>&1 ) &
server=$!
trap 'kill $server' EXIT
sleep 1
# javaws hands showDocument to $BROWSER: print the address instead of opening a browser.
export BROWSER="$PWD/stubs/show-document"
# -param takes every argument after it, so the jnlp goes before the extra arguments, after -jnlp.
run=(javaws -Xnofork -jnlp http://127.0.0.1:8123/sitesurfer.jnlp "$@")
if [ -z "${DISPLAY:-}" ]; then xvfb-run -a -s "-screen 0 1024x768x24" "${run[@]}"; else "${run[@]}"; fi
