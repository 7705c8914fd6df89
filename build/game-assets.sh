#!/bin/bash
# Writes the bundled web-game packages under src/main/assets/games: one placeholder page per game id
# the code names (index.html + info.json), and layalibs.zip, the shared game library (a placeholder
# script), which GameManager unzips into each game's libs/. The games themselves are not written.
set -e
cd "$(dirname "$0")/../src/main/assets"
mkdir -p games
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
for id in knife slots luckytree; do
    mkdir -p "$tmp/$id"
    cat > "$tmp/$id/index.html" <<HTML
<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1"><title>$id</title></head>
<body><h1>$id</h1><p>Placeholder game page bundled with the app.</p></body></html>
HTML
    printf '{"game_id":"%s","version":1}\n' "$id" > "$tmp/$id/info.json"
    (cd "$tmp/$id" && rm -f "$OLDPWD/games/$id.zip" && zip -q -X "$OLDPWD/games/$id.zip" index.html info.json)
done
mkdir -p "$tmp/libs"
echo '// Placeholder for the shared game library.' > "$tmp/libs/laya.js"
(cd "$tmp/libs" && rm -f "$OLDPWD/games/layalibs.zip" && zip -q -X "$OLDPWD/games/layalibs.zip" laya.js)
