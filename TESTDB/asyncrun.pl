#!/bin/sh
# Stand-in for the test tool asyncrun.pl that startWebDAV runs as "$TOOLSHELL asyncrun.pl COMMAND
# ARGS" (TOOLSHELL unset or sh): starts the command in the background and returns at once. It lies
# in <indepprogpath>/../TESTDB, beside stubs (-Dstubs.indepprog=<repository>/stubs).
"$@" &
