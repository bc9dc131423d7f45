#!/usr/bin/env bash
# Starts Dove6 in MicroEmulator, with the stand-ins of stubs/ beside it: the geotrack server
# (HTTP proxy on GEOTRACK_PORT), BlueCove's emulator with the Bluetooth GPS device, and the phone's
# GPS at DOVE6_GPS ("lat,lon,alt"; empty: a phone without GPS).
#   ./dove6.sh              the emulator window (under Xvfb when there is no DISPLAY)
#   ./dove6.sh --headless   no window; the MIDlet's output on this terminal
set -euo pipefail
cd "$(dirname "$0")"
if [ "${1:-}" != "--headless" ] && [ -z "${DISPLAY:-}" ]; then
	exec xvfb-run -a -s "-screen 0 800x600x24" "$0" "$@"
fi
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP="target/classes:$(cat target/cp.txt)"
HOME_DIR=target/home
GEOTRACK_PORT=${GEOTRACK_PORT:-18080}
BT_PORT=${BT_PORT:-18090}
DOVE6_GPS=${DOVE6_GPS-45.4642,9.19,120}
mkdir -p "$HOME_DIR"
trap 'kill $(jobs -p) 2>/dev/null' EXIT

# stand-ins; wait until each answers
java -cp "$CP" geotrack.GeotrackServer "$GEOTRACK_PORT" stubs/geotrack/users.txt "$HOME_DIR/records.txt" "${NEWEST_VERSION:-1.0}" &
java -cp "$CP" -Dbluecove.emulator.properties=stubs/bluecove.emulator.properties \
	com.intel.bluetooth.emu.EmuServer --port "$BT_PORT" &
for port in "$GEOTRACK_PORT" "$BT_PORT"; do
	until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
done
java -cp "$CP" -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryPort="$BT_PORT" \
	-Dbluecove.deviceAddress=0B1000000101 gpsdevice.GpsDevice stubs/track.nmea 1000 &

MAIN=org.microemu.app.Main
HEADLESS=false
if [ "${1:-}" = "--headless" ]; then
	MAIN=org.microemu.app.Headless
	HEADLESS=true
fi
java -Djava.awt.headless=$HEADLESS -Duser.home="$HOME_DIR" \
	-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$GEOTRACK_PORT" \
	-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryPort="$BT_PORT" \
	${DOVE6_GPS:+-Ddove6.gps=$DOVE6_GPS} \
	-cp "$CP" $MAIN --logCallLocation false --rms file \
	--impl org.microemu.cldc.file.FileSystem --propertiesjad Dove6.jad dove6.Dove6
