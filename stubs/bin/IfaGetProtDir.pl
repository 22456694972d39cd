#!/usr/bin/perl
# Stand-in for IfaGetProtDir.pl of the interface tests' tools (Odbc and Precompiler of 002_sapdb
# run it as "perl <env.tool>/bin/IfaGetProtDir.pl"): it prints the protocol directory, where the
# IfaTest.pl stand-in writes pctest.prot (ifatest/prot in the temporary directory).
use strict;
use File::Spec;

print File::Spec->catdir(File::Spec->tmpdir(), 'ifatest', 'prot'), "\n";
exit 0;
