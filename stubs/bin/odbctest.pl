#!/usr/bin/perl
# Stand-in for odbctest.pl, the ODBC test tool that Odbc of 002_sapdb runs as
# "perl <env.tool>/bin/odbctest.pl -cleanup": it prints its arguments and exits 0.
print "odbctest.pl @ARGV\n";
exit 0;
