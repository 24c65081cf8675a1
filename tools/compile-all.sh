#!/usr/bin/env bash
# Compiles the whole tree and prints the remaining errors per part; see tools/compile_all.py.
exec flock /tmp/compile-all.lock python3 "$(dirname "$0")/compile_all.py" "$@"
