#!/usr/bin/perl
# Stand-in for cpct.pl, the precompiler test tool that Precompiler of 002_sapdb runs as
# "perl <env.tool>/bin/cpct.pl -cleanup": it prints its arguments and exits 0.
print "cpct.pl @ARGV\n";
exit 0;
