#!/usr/bin/perl
# Stand-in for IfaTest.pl, the runner of the ODBC and precompiler interface tests (Odbc and
# Precompiler of 002_sapdb call "perl -S IfaTest.pl <db> <host:port or SSL URI> <dba> <password>
# <test options>"). It runs no test: it prints its arguments, appends them to pctest.prot in the
# protocol directory that the IfaGetProtDir.pl stand-in names, and exits 0.
use strict;
use File::Path;
use File::Spec;

print "IfaTest.pl @ARGV\n";
my $dir = File::Spec->catdir(File::Spec->tmpdir(), 'ifatest', 'prot');
mkpath($dir);
open(my $prot, '>>', File::Spec->catfile($dir, 'pctest.prot')) or die "IfaTest.pl: pctest.prot: $!\n";
print $prot "IfaTest.pl @ARGV\n";
close($prot);
exit 0;
