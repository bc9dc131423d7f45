#!/usr/bin/env bash
# Starts Dove6 in MicroEmulator, with the stand-ins of stubs/ beside it.
#   ./dove6.sh              the emulator window (under Xvfb when there is no DISPLAY)
#   ./dove6.sh --headless   no window; the MIDlet's output on this terminal
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP="target/classes:$(cat target/cp.txt)"
HOME_DIR=target/home
mkdir -p "$HOME_DIR"

MAIN=org.microemu.app.Main
if [ "${1:-}" = "--headless" ]; then
	MAIN=org.microemu.app.Headless
elif [ -z "${DISPLAY:-}" ]; then
	exec xvfb-run -a -s "-screen 0 800x600x24" "$0" "$@"
fi
exec java -Djava.awt.headless=$([ "$MAIN" = org.microemu.app.Headless ] && echo true || echo false) \
	-Duser.home="$HOME_DIR" -cp "$CP" $MAIN --logCallLocation false --rms file \
	--impl org.microemu.cldc.file.FileSystem --propertiesjad Dove6.jad dove6.Dove6
